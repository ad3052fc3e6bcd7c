/*
 * Logs each video-play and video-over event of the drama SDK, then passes the same map to the
 * wrapped listener; with no delegate the event is only logged.
 */
package app.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

class DramaListenerProxy(
    private val delegate: IDJXDramaListener? = null
) : IDJXDramaListener() {

    override fun onDJXVideoPlay(map: MutableMap<String, Any>?) {
        DemoLogger.debug("onDJXVideoPlay: $map")
        delegate?.onDJXVideoPlay(map)
    }

    override fun onDJXVideoOver(map: MutableMap<String, Any>?) {
        DemoLogger.debug("onDJXVideoOver: $map")
        delegate?.onDJXVideoOver(map)
    }

}
