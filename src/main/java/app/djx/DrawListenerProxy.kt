/*
 * Logs each page change, with its position, and each close reported to the drama SDK's draw
 * listener, then forwards the call unchanged to the wrapped listener when there is one.
 */
package app.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener

class DrawListenerProxy(
    private val delegate: IDJXDrawListener? = null
) : IDJXDrawListener() {

    override fun onDJXPageChange(position: Int, map: MutableMap<String, Any>?) {
        DemoLogger.debug("onDJXPageChange: $position, $map")
        delegate?.onDJXPageChange(position, map)
    }

    override fun onDJXClose() {
        DemoLogger.debug("onDJXClose")
        delegate?.onDJXClose()
    }

}
