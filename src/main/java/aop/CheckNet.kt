package aop

/**
 * Marks a method that needs the network. The app weaves no aspect: it stays a plain marker.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class CheckNet
