/*
 * Starts the DJX SDK and builds its two widgets, a draw feed and a drama home page. init builds
 * the config with the debug and new-user flags, a privacy controller that always reports teenager
 * mode off, and a RouterImpl. It then starts the SDK and reports the result to the caller's
 * callback and in a toast. Both widget builders share one unlock setup: common ad mode,
 * UNLOCK_COUNT and an UnlockListenerProxy built with LOCK_SET. Caller listeners are wrapped in
 * logging proxies before they reach the SDK.
 */
package app.djx

import android.app.Application
import android.util.Log
import android.widget.Toast
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.IDJXPrivacyController
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

object DjxSdkHolder {
    const val TAG = "DJXHolder"

    /**
     * Passed to UnlockListenerProxy and sent back as the lockSet in every unlock confirmation.
     */
    const val LOCK_SET = 2

    const val UNLOCK_COUNT = 5

    class PrivacyControllerImpl : IDJXPrivacyController() {
        override fun isTeenagerMode(): Boolean {
            return false
        }
    }

    private fun initSdk(application: Application, callback: ((Boolean) -> Unit)?) {

        val config = DJXSdkConfig.Builder().debug(true).newUser(true).build()
        config.privacyController = PrivacyControllerImpl()
        config.router = RouterImpl()

        DJXSdk.init(application, "SDK_Setting_5711532.json", config)

        fun onInitFinished(success: Boolean, msg: String?) {
            Log.d(TAG, "doInitTask: $success, $msg")

            // The caller's callback runs before the toast is shown; a null callback only skips
            // that notification.
            callback?.invoke(success)
            val message = if (success) {
                "初始化成功"
            } else {
                "初始化失败：$msg"
            }
            Toast.makeText(application, message, Toast.LENGTH_LONG).show()
        }

        DJXSdk.start { success, msg -> onInitFinished(success, msg) }
    }

    fun init(application: Application, callback: ((Boolean) -> Unit)?) {
        initSdk(application, callback)
    }

    fun createDrawWidget(
        dramaListener: IDJXDramaListener?,
        drawListener: IDJXDrawListener?,
        adListener: IDJXAdListener?
    ): IDJXWidget {

        // Here the drama listener is wrapped in DramaListenerProxy but the raw adListener goes to
        // the detail config, while the feed-level ad listener below is wrapped in AdListenerProxy.
        val cfg = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            UNLOCK_COUNT,
            UnlockListenerProxy(LOCK_SET, null)
        )
            .listener(DramaListenerProxy(dramaListener))
            .adListener(adListener)

        return DJXSdk.factory().createDraw(
            DJXWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(1)
                .hideClose(true, null)
                .hideChannelName(true)
                .detailConfig(cfg)
                .listener(DrawListenerProxy(drawListener))
                .adListener(AdListenerProxy(adListener)) // 混排流内广告监听
        )
    }

    fun createDramaHomeWidget(listener: IDJXDramaHomeListener?): IDJXWidget {

        // Uses the same unlock setup as the draw widget, but sets no drama or ad listener on the
        // detail config.
        val cfg = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            UNLOCK_COUNT,
            UnlockListenerProxy(LOCK_SET, null)
        )
        return DJXSdk.factory().createDramaHome(
            DJXWidgetDramaHomeParams.obtain(cfg)
                .showBackBtn(false)
                .listener(DramaHomeListenerProxy(listener))
        )
    }
}
