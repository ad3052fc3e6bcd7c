package app.djx

import android.util.Log

/**
 * Debug log of the drama SDK's listener proxies.
 */
object DemoLogger {
    private const val TAG = "DJXDemo"

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }
}
