/*
 * Logs each ad request and ad show of the drama SDK, then passes the same map to the wrapped
 * listener; with no delegate the event is only logged.
 */
package app.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

class AdListenerProxy(
    private val delegate: IDJXAdListener? = null
) : IDJXAdListener() {

    override fun onDJXAdRequest(map: MutableMap<String, Any>?) {
        DemoLogger.debug("onDJXAdRequest: $map")
        delegate?.onDJXAdRequest(map)
    }

    override fun onDJXAdShow(map: MutableMap<String, Any>?) {
        DemoLogger.debug("onDJXAdShow: $map")
        delegate?.onDJXAdShow(map)
    }

}
