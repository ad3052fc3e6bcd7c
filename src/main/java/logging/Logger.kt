package logging

import timber.log.Timber

/**
 * The app's log, handed on to Timber.
 */
object Logger {

    fun d(message: String) = Timber.d(message)

    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)
}
