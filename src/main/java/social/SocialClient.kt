/*
 * Each call goes through UMShareAPI.get for the activity. login asks the platform for the user's
 * info and turns Umeng's callbacks into OnLoginListener calls, each tagged with the Platform that
 * was requested. onActivityResult passes the host activity's result on to the Umeng SDK, which is
 * how the reply from the platform's app reaches it.
 */
package social

import android.app.Activity
import android.content.Intent
import com.evrevia.zbdj.app.AppApplication
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The app's sign-in through Umeng: asks the platform's app for the user and tells the listener what came back.
 */
object SocialClient {

    fun isAppInstalled(activity: Activity, platform: Platform): Boolean =
        UMShareAPI.get(activity).isInstall(activity, platform.media)

    /** The device's Umeng id. */
    fun getDeviceId(): String? = UMConfigure.getUMIDString(AppApplication.getContext())

    /**
     * The listener may be null; then every outcome is dropped.
     */
    fun login(activity: Activity, platform: Platform, listener: SocialLogin.OnLoginListener?) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform.media, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA) {}

            // Builds LoginData from the uid, name and iconurl keys of Umeng's map. A key that is
            // missing gives null for that field.
            override fun onComplete(media: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                listener?.onSucceed(platform, SocialLogin.LoginData(data["uid"], data["name"], data["iconurl"]))
            }

            override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable) {
                listener?.onError(platform, t)
            }

            override fun onCancel(media: SHARE_MEDIA, action: Int) {
                listener?.onCancel(platform)
            }
        })
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }
}
