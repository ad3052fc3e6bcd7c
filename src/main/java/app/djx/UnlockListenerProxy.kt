/*
 * Answers the SDK's unlock flow for a drama without asking the user. Each start is confirmed at
 * once with the drama id, the configured lockSet and the ad unlock method, then logged and passed
 * to an optional delegate. Flow end is only logged and passed on.
 */
package app.djx

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod

class UnlockListenerProxy(
    private val lockSet: Int,
    private val delegate: IDJXDramaUnlockListener? = null
) : IDJXDramaUnlockListener {

    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        paramsMap: Map<String, Any>?
    ) {
        val unlockInfo = DJXDramaUnlockInfo(
            drama.id,
            lockSet,
            DJXDramaUnlockMethod.METHOD_AD,
            false
        )

        // Confirmation happens before the delegate is called, so the delegate receives a callback
        // that has already been answered.
        callback.onConfirm(unlockInfo)
        DemoLogger.debug("unlockFlowStart: $drama")
        delegate?.unlockFlowStart(drama, callback, paramsMap)
    }


    override fun unlockFlowEnd(
        drama: DJXDrama,
        status: IDJXDramaUnlockListener.UnlockErrorStatus?,
        paramsMap: Map<String, Any>?
    ) {
        DemoLogger.debug("unlockFlowEnd: $drama")

        delegate?.unlockFlowEnd(drama, status, paramsMap)
    }

}
