/*
 * Keeps the login token, device UUID, privacy consent and ad-hiding flag in one private
 * SharedPreferences file, and serves fixed build values as constant getters. Writing token also
 * updates the HttpManager Authorization header, so stored token and outgoing header change
 * together. The SIM and ADB checks pass outright while isDebugMode is true and only show a toast
 * when showDialog is set. logout clears the token and header first, then handles navigation, then
 * asks the DJX SDK to log out.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.edit
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.evrevia.zbdj.app.AppApplication
import com.evrevia.zbdj.ui.activity.LoginActivity
import manager.ActivityManager
import network.HttpManager
import toast.ToastUtils

object AppPrefs {
    /**
     * Created once when the object is first used. Every property below reads and writes this same
     * "app_prefs" instance.
     */
    @JvmField
    var prefs: SharedPreferences =
        AppApplication.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    var token: String
        get() = prefs.getString("token", "") ?: "" // 若 null 则返回 ""
        set(value) {
            prefs.edit {
                putString("token", value)
            }
            // An empty string removes the header, and any other value is sent verbatim. prefs.edit
            // applies asynchronously, but the header changes at once.
            if (value == "") {
                HttpManager.getInstance().removeHeader("Authorization")//删除
            } else {
                HttpManager.getInstance().addHeader("Authorization", value)
            }
        }

    var uuid: String
        get() = prefs.getString("UUID", "") ?: "" // 若 null 则返回 ""
        set(value) {
            prefs.edit {
                putString("UUID", value)
            }
        }

    /**
     * Removes only the stored key. Unlike setting token to "", this leaves the Authorization
     * header as it is.
     */
    fun clearToken() {
        val editor = prefs.edit()
        editor.remove("token")
        editor.apply()
    }

    val appPackage: String
        get() = "com.evrevia.zbdj"

    val versionName: String
        get() = "1.2"

    /**
     * Read again on each access, so a system property set at runtime overrides the default
     * address.
     */
    val baseUrl: String
        get() = System.getProperty(HttpManager.BASE_URL_PROPERTY, "https://api.example/")

    val versionCode: Int
        get() = 12

    val channel: String
        get() = "guanfang"

    val buildType: String
        get() = "release"

    val appId: String
        get() = "YOUR_APP_ID"

    val isDebugMode: Boolean
        get() = false

    val isMockEnabled: Boolean
        get() = false

    var isPrivacyAgreed: Boolean
        get() = prefs.getBoolean("IsAgreePrivacy", false)
        set(isAgree) {
            prefs.edit {
                putBoolean("IsAgreePrivacy", isAgree)
            }
        }

    var isAdHidden: Boolean
        get() = prefs.getBoolean("IsHideAD", false)
        set(hidden) {
            prefs.edit {
                putBoolean("IsHideAD", hidden)
            }
        }

    fun checkSimCard(context: Context, showDialog: Boolean): Boolean {
        if (isDebugMode) return true
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Any state other than SIM_STATE_READY, such as absent or locked, counts as not ready.
        val isSimCardReady = telephonyManager.simState == TelephonyManager.SIM_STATE_READY

        if (!isSimCardReady && showDialog) {
            ToastUtils.show("请插入SIM卡")
        }

        return isSimCardReady
    }

    fun checkAdbDisabled(context: Context, showDialog: Boolean): Boolean {
        if (isDebugMode) return true
        // A missing setting defaults to 0, so the check passes unless the value is exactly 1.
        val isAdbEnabled = Settings.Secure.getInt(
            context.contentResolver,
            Settings.Secure.ADB_ENABLED, 0
        )

        if (isAdbEnabled == 1 && showDialog) {
            ToastUtils.show("请关闭USB调试模式")
        }

        return isAdbEnabled != 1
    }

    /**
     * The local token (and with it the Authorization header) is cleared before the SDK logout, so
     * local logout never waits on the SDK callback.
     */
    fun logout(goLogin: Boolean){
        token = ""
        if(goLogin) ActivityUtils.startActivity(LoginActivity::class.java)

        // Runs even when goLogin is false.
        ActivityManager.getInstance().finishOtherActivities(LoginActivity::class.java)
        DJXSdk.service().logout(LogoutCallback())
    }

    /**
     * Both results are ignored, so the SDK's answer never changes local login state.
     */
    class LogoutCallback: IDJXService.IDJXCallback<DJXUser> {
        override fun onSuccess(user: DJXUser?, others: DJXOthers?) {

        }

        override fun onError(code: Int, msg: String?) {

        }
    }
}
