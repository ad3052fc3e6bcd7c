/*
 * Drives SettingActivity against a running AppServer from SignedIn, whose settings Properties
 * supply the latest version, remark, APK file and MD5 read by the update check. open fills those
 * settings, starts the signed-in session and points the zbdj.downloadUrl system property at the
 * server's APK path before building the screen. stop shuts the server down and clears that
 * property after each test. Tests cover the update dialog and download, the links to other
 * screens, cache clearing, logout with success and with failure, version comparison and the
 * two-step account removal dialogs.
 */
package com.evrevia.zbdj.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.AppPrefs
import com.evrevia.zbdj.R
import com.evrevia.zbdj.ui.SignedIn
import com.evrevia.zbdj.ui.waitFor
import com.hjq.widget.layout.SettingBar
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.*
import java.util.Properties
import network.HttpManager

/** Settings, signed in on the server stand-in, whose settings give the latest version. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * Null until open runs, so stop also works for a test that never opened the screen.
     */
    private var app: SignedIn? = null
    /**
     * The same Properties object is handed to SignedIn, so keys put in after open, such as apkMD5
     * in the update loop, are seen by later requests.
     */
    private val settings = Properties()

    @After
    fun stop() {
        app?.stop()
        System.clearProperty("zbdj.downloadUrl")
    }

    private fun open(latestVersion: String): SettingActivity {
        settings.apply { put("latestVersion", latestVersion); put("apkRemark", "bug fixes") }
        app = SignedIn(settings, Clock.systemDefaultZone(), "13800000000")
        // Set after the server starts, because only then is its URL, with its port, known.
        System.setProperty("zbdj.downloadUrl", app!!.server.url() + "profile/app.apk")
        return Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    private fun SettingActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    /** The one view with this text in the dialog on screen. */
    private fun inDialog(text: String) = ArrayList<View>().also {
        // Only the latest dialog is searched, and only while it shows; single fails when the text
        // is absent or appears in more than one view, so each call is also an assertion.
        ShadowDialog.getLatestDialog().takeIf { d -> d.isShowing }!!.window!!.decorView
            .findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }.single()

    @Test
    fun settingsCheckTheVersionOpenScreensClearTheCacheAndLogOut() {
        // A 2048-byte file in the cache directory gives clearing something to remove and gives the
        // size label a non-zero value before it reaches 0B.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "page.bin").apply { writeBytes(ByteArray(2048)) }
        // A 70,000-byte APK whose byte i holds i wrapped to a signed byte, served by the server as
        // the update download.
        settings["apkFile"] = File.createTempFile("app", ".apk").apply { deleteOnExit(); writeBytes(ByteArray(70_000) { it.toByte() }) }.path
        val activity = open("1.3")
        val size = activity.findViewById<SettingBar>(R.id.sb_setting_cache)!!.getChildAt(1) as TextView
        // The new-version label appears once the check finds 1.3 above the app's own 1.2.
        waitFor { activity.findViewById<View>(R.id.sb_update_new_lab)!!.isShown }

        // the update downloads from the server stand-in and checks the MD5 it gives, then a wrong MD5 fails it
        for ((md5, status) in listOf(null to R.string.update_status_successful, "0f" to R.string.update_status_failed)) {
            md5?.let { settings["apkMD5"] = it }
            activity.click(R.id.sb_setting_update)
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            inDialog("1.3")
            inDialog("bug fixes")
            inDialog(activity.getString(R.string.update_now)).performClick()
            // The status text appears only after the download ends; runCatching turns the failing
            // single lookup into another round of waitFor.
            waitFor { runCatching { inDialog(activity.getString(status)) }.isSuccess }
            // Dismisses the dialog so the next click on the update bar opens a fresh one.
            inDialog(activity.getString(R.string.update_no)).performClick()
        }

        val started = shadowOf(activity)
        activity.click(R.id.sb_setting_agreement)
        assertEquals("PrivacyPolicy", started.nextStartedActivity.getStringExtra("path"))
        activity.click(R.id.sb_setting_about)
        val about = Robolectric.buildActivity(AboutActivity::class.java, started.nextStartedActivity).setup().get()
        // The about screen shows the app's own version, the 1.2 that 1.3 was compared against.
        assertEquals("版本 1.2", about.findViewById<TextView>(R.id.tv_about_version)!!.text)

        activity.click(R.id.sb_setting_cache)
        // The size label changes only once clearing is done, so the file check waits for 0B first.
        waitFor { size.text == "0B" }
        assertFalse(cached.exists())

        activity.click(R.id.sb_setting_exit)
        waitFor { AppPrefs.token == "" }
        // Logging out must both clear the stored token and drop the Authorization header from the
        // shared HttpManager.
        assertNull(HttpManager.getInstance().headers["Authorization"])
        assertEquals(LoginActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sameVersionGivesTheNoUpdateToastAndAFailedLogoutKeepsTheSession() {
        val activity = open("1.2")
        waitFor { activity.findViewById<View>(R.id.sb_update_lab)!!.isShown }
        activity.click(R.id.sb_setting_update)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.update_no_update) }
        // Equal versions give only a toast, never a dialog.
        assertNull(ShadowDialog.getLatestDialog())

        ShadowToast.reset()
        // A token the server does not accept makes logout fail: a toast shows, the token stays and
        // no login screen starts.
        AppPrefs.token = "Bearer ended"
        activity.click(R.id.sb_setting_exit)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Bearer ended", AppPrefs.token)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun versionsCompareAsNumbersPartByPart() {
        // 1.1.10 is below the app's 1.2, though its digits run together make a larger number
        val activity = open("1.1.10")
        waitFor { activity.findViewById<View>(R.id.sb_update_lab)!!.isShown }
        // The hidden label means 1.1.10 was not judged newer: the first parts are both 1, then 1
        // is below 2, so the 10 is never compared.
        assertFalse(activity.findViewById<View>(R.id.sb_update_new_lab)!!.isShown)
    }

    @Test
    fun accountRemovalAsksTwiceThenShowsTheTip() {
        val activity = open("1.2")
        activity.click(R.id.sb_setting_destroy)
        inDialog("同意注销").performClick()
        inDialog("确定注销").performClick()
        // One second of looper time runs the delayed step after the second confirmation that shows
        // the tip dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        inDialog("账号注销已提交")
    }
}
