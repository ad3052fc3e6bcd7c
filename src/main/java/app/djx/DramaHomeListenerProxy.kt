/*
 * Wraps an optional drama home listener: each item click runs the base handler, is logged, then
 * goes to the delegate if one was given.
 */
package app.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama

class DramaHomeListenerProxy(
    private val delegate: IDJXDramaHomeListener? = null
) : IDJXDramaHomeListener() {

    override fun onItemClick(drama: DJXDrama?, paramsMap: MutableMap<String, Any>?) {
        super.onItemClick(drama, paramsMap)
        DemoLogger.debug("onItemClick: $drama, $paramsMap")
        delegate?.onItemClick(drama, paramsMap)
    }

}
