/*
 * Provides the router that DjxSdkHolder sets on the SDK config.
 */
package app.djx

import com.bytedance.sdk.djx.IDJXRouter
import com.bytedance.sdk.djx.IDJXService

class RouterImpl : IDJXRouter {
    override fun onLogin(callback: IDJXService.IDJXCallback<Boolean>?) {
    }

}
