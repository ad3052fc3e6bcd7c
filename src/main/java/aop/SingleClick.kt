package aop

/**
 * Marks a click handler that ignores a second tap too soon after the first. The app weaves no aspect: it stays a plain marker.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick
