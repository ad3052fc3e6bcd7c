package aop

/**
 * Marks a method whose calls are logged. The app weaves no aspect: it stays a plain marker.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class LogOp
