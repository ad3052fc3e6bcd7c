/*
 * Builds the settings screen: on load it shows the cache size and checks the server for a newer
 * app version, then routes taps on its setting rows to an update check, the privacy page, the
 * about screen, cache clearing, logout and a two-step account deletion prompt. initData and the
 * update row both call the same app-version endpoint and both use isNewerVersion; the first
 * reveals one of two labels, the second goes through AppUpdateCallback and shows a dialog or a
 * toast. The nested callback and listener classes keep the activity so they can show toasts or
 * follow-up dialogs. Cache clearing runs on a background dispatcher and then refreshes the cache
 * row on the main thread.
 */
package com.evrevia.zbdj.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.util.AppPrefs
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.http.api.LogoutApi
import com.evrevia.zbdj.http.model.HttpData
import com.hjq.base.BaseDialog
import com.hjq.shape.view.ShapeTextView
import com.hjq.widget.layout.SettingBar
import dialog.MessageDialog.MessageDialogBuilder
import dialog.MessageDialog.MessageDialogListener
import dialog.TipDialog.TipDialogBuilder
import dialog.UpdateDialog
import com.hjq.http.listener.HttpCallback
import util.CacheDataManager
import cache.CacheHelper
import com.hjq.http.EasyHttp
import aop.SingleClick
import widget.SwitchButton
import widget.SwitchButton.CheckedChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SettingActivity : AppActivity(), CheckedChangeListener {
    /**
     * Lazy lookups resolve only on first use, so they must not be read before the layout from
     * getLayoutId is set; the nullable types let callers skip the update quietly if an id is
     * absent.
     */
    private val cacheBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.sb_setting_cache) }

    private val updateNewLabel: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.sb_update_new_lab) }

    private val updateLabel: TextView? by lazy { findViewById<TextView>(R.id.sb_update_lab) }

    override fun getLayoutId(): Int
        = R.layout.setting_activity


    /**
     * Fills the cache row synchronously, then sends the version request; exactly one of the two
     * update labels becomes visible once a response with "data" arrives.
     */
    override fun initData() {
        cacheBar?.setRightText(CacheDataManager.getTotalCacheSize(this))

        EasyHttp.get(this).api("api/app/config/appVersion")
            .request(object : HttpCallback<JSONObject>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(result: JSONObject) {
                    // A response without "data" leaves both update labels hidden.
                    if (!result.has("data"))
                        return
                    val data = result.getJSONObject("data") ?: return
                    val version = data.getString("latestVersion")
                    // Compared part by part with the app's version name (see isNewerVersion).
                    if (isNewerVersion(version)) {
                        updateNewLabel?.visibility = View.VISIBLE
                    } else {
                        updateLabel?.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Registers the rows whose taps are dispatched in onClick; a row missing from this list never
     * reaches that switch.
     */
    override fun initView() {
        setOnClickListener(
            R.id.sb_setting_update,
            R.id.sb_setting_agreement,
            R.id.sb_setting_about,
            R.id.sb_setting_cache,
            R.id.sb_setting_exit,
            R.id.sb_setting_destroy
        )
    }

    override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
        toast(checked)
    }

    /**
     * Handles the manual update check. It reads three fields from "data", so a response missing
     * any of them makes getString throw before a dialog or toast appears.
     */
    class AppUpdateCallback(private val activity: SettingActivity) :
        HttpCallback<JSONObject>(activity) {
        @SuppressLint("SetTextI18n")
        override fun onSucceed(result: JSONObject) {
            if (!result.has("data"))
                return
            val data = result.getJSONObject("data") ?: return
            val version = data.getString("latestVersion")
            val packageMd5 = data.getString("apkMD5")
            val updateLog = data.getString("apkRemark")
            // The same comparison decides between the update dialog and the no-update toast;
            // setForceUpdate(false) lets the user dismiss the dialog.
            if (isNewerVersion(version)) {
                UpdateDialog.UpdateDialogBuilder(activity)
                    .setVersionName(version)
                    .setForceUpdate(false)
                    .setUpdateLog(updateLog)
                    .setDownloadUrl(System.getProperty("zbdj.downloadUrl", "https://download.example/profile/app.apk"))
                    .setMd5(packageMd5)
                    .show()
            } else {
                activity.toast(R.string.update_no_update)
            }
        }
    }

    /**
     * Any successful logout response triggers AppPrefs.logout(true); the body of HttpData is not
     * inspected.
     */
    class LogoutCallback(activity: SettingActivity?) :
        HttpCallback<HttpData<Void?>?>(activity) {
        override fun onSucceed(result: HttpData<Void?>?) {
            AppPrefs.logout(true)
        }
    }

    /**
     * First confirmation step for account deletion: confirming opens the second, stricter dialog,
     * and cancelling does nothing.
     */
    class AccountDestroyListener internal constructor(private val activity: SettingActivity) :
        MessageDialogListener {
        override fun onConfirm(dialog: BaseDialog?) {
            activity.showAccountDestroyDialog()
        }

        override fun onCancel(dialog: BaseDialog?) {
        }
    }

    /**
     * Second confirmation step; only confirming leads on, cancelling closes it with no further
     * action.
     */
    fun showAccountDestroyDialog() {
        MessageDialogBuilder(this)
            .setTitle("重要提示")
            .setMessage("将会清空账号所有数据，请再次确定是否要注销账号")
            .setConfirm("确定注销")
            .setCancel("不注销了")
            .setListener(object : MessageDialogListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    // Waits 1000 ms on the main looper before showing the tip dialog, so it
                    // appears after the confirmation dialog has closed.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            TipDialogBuilder(
                                this@SettingActivity
                            )
                                .setIcon(R.drawable.tips_finish_ic)
                                .setMessage("账号注销已提交，为了保障您的权益，系统将再1个工作日内完成注销，感谢您的支持")
                                .show()
                        }, 1000
                    )
                }

                override fun onCancel(dialog: BaseDialog?) {
                }
            })
            .show()
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sb_setting_update -> {
                EasyHttp.get(this).api("api/app/config/appVersion").request(AppUpdateCallback(this@SettingActivity))
            }

            R.id.sb_setting_agreement -> {
                BrowserActivity.start(getActivity()!!, "PrivacyPolicy", false)
            }

            R.id.sb_setting_about -> {
                startActivity(AboutActivity::class.java)
            }

            R.id.sb_setting_cache -> {
                // Memory cache is cleared here on the main thread; the disk work goes to the
                // coroutine below.
                CacheHelper.of(this).clearMemory()
                // Both clears run on the IO dispatcher to keep the UI thread free;
                // lifecycleScope cancels this work if the activity is destroyed first.
                lifecycleScope.launch(Dispatchers.IO) {
                    CacheDataManager.clearAllCache(this@SettingActivity)
                    CacheHelper.of(this@SettingActivity).clearDiskCache()
                    // The size is read again after both clears, so the row shows what is left
                    // rather than the old total.
                    withContext(Dispatchers.Main) {
                        // 回到主线程刷新设置项
                        cacheBar?.setRightText(CacheDataManager.getTotalCacheSize(this@SettingActivity))
                    }
                }
            }

            // Sends LogoutApi as a POST; what happens next depends only on LogoutCallback.
            R.id.sb_setting_exit -> EasyHttp.post(this).api(LogoutApi()).request(LogoutCallback(this))

            R.id.sb_setting_destroy -> {
                MessageDialogBuilder(this)
                    .setTitle("重要提示")
                    .setMessage("注销账号不可逆，将放弃账号全部历史记录、资产、等级、权益等全部数据，请谨慎操作")
                    .setConfirm("同意注销")
                    .setCancel("取消")
                    .setListener(AccountDestroyListener(this)).show()
            }
        }
    }
}

/**
 * True when [version] is above the app's version name, compared part by part as numbers: "1.10" is above "1.2",
 * "1.1.5" is not. A missing part counts as 0, and so does one that is not a number.
 */
private fun isNewerVersion(version: String): Boolean {
    // Each dotted part becomes an Int, so "1.10" gives [1, 10] and "1.x" gives [1, 0].
    val latest = version.split(".").map { it.toIntOrNull() ?: 0 }
    val current = AppPrefs.versionName.split(".").map { it.toIntOrNull() ?: 0 }
    // Walks the longer list; for "2.0" against "1.9.9" the first part compares 2 with 1 and
    // returns true at once.
    for (i in 0 until maxOf(latest.size, current.size)) {
        val part = latest.getOrElse(i) { 0 }.compareTo(current.getOrElse(i) { 0 })
        if (part != 0) return part > 0
    }
    // Reached when every part matches, e.g. "1.2" against "1.2.0", so an equal version is not
    // newer.
    return false
}
