/*
 * Runs LoginActivity, WXEntryActivity and HomeActivity against a local AppServer. Each test starts
 * a fresh server, points HttpManager at it and clears AppPrefs. WeChat is represented by a package
 * installed in the shadow package manager, and WXEntryActivity is built with a uid extra as
 * WeChat's reply to a login. signIn logs in directly over HTTP and stores the token, and home
 * builds HomeActivity for that user, optionally on a given page. Tests check the login flow, home
 * paging and back, banner reload timing, the withdraw dialog per WeChat level and the video feed's
 * log.
 */
package com.evrevia.zbdj.ui.activity

import android.app.Dialog
import android.content.*
import android.content.pm.*
import android.net.Uri
import android.os.*
import android.view.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.*
import appserver.*
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.dp.DPSdk
import com.evrevia.zbdj.R
import com.evrevia.zbdj.http.model.UserData
import com.evrevia.zbdj.ui.adapter.NavigationAdapter
import com.evrevia.zbdj.ui.fragment.MineFragment
import com.evrevia.zbdj.wxapi.WXEntryActivity
import com.hjq.base.FragmentPagerAdapter
import com.umeng.commonsdk.UMConfigure
import manager.UserManager
import network.HttpManager
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import java.time.*
import java.util.*

@RunWith(RobolectricTestRunner::class)
class SignInHomeTest {
    private lateinit var server: AppServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    // Advances the main looper clock by the given seconds, running delayed tasks that fall due,
    // without real waiting.
    private fun idle(seconds: Long) = looper.idleFor(Duration.ofSeconds(seconds))

    @Before
    fun start() {
        // The server's url() is read after start, so whatever port it binds is the one HttpManager
        // uses.
        server = AppServer(0, Store.open(null, Clock.systemDefaultZone()), Properties()).start()
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url())
        // Starts each test with no stored token or uuid left by an earlier one.
        AppPrefs.prefs.edit().clear().commit()
    }

    @After
    fun stop() = server.stop()

    // Polls up to 251 times, 20 ms apart with the main looper run in between, about 5 s, and fails
    // the test if the condition never holds.
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0..250) {
            if (condition()) return
            looper.idle()
            Thread.sleep(20)
        }
        fail()
    }

    /** WeChat; given a level, signed as it and declaring that open SDK level. */
    private fun weChat(level: Int? = null) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        // With no level only the package name is installed; a level adds the signature read from
        // the SDK's own WX_APP_SIGNATURE field and the OPEN_SDK_VERSION metadata that the withdraw
        // test varies.
        if (level != null) {
            val wx = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            signatures = arrayOf(Signature(ReflectionHelpers.getStaticField<String>(wx, "WX_APP_SIGNATURE")))
            applicationInfo!!.metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", level) }
        }
    })

    private fun find(dialog: Dialog, text: String) =
        ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    private val LoginActivity.commit get() = findViewById<View>(R.id.btn_login_commit)!!

    // Installs WeChat first so the login screen finds it, then builds the screen and taps the
    // login button; a given packageName swaps the activity's base context for one reporting that
    // name.
    private fun tapCommit(packageName: String? = null) = weChat().let { Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        // mBase is ContextWrapper's private base field; replacing it makes getPackageName on the
        // activity return the given name.
        packageName?.let { ReflectionHelpers.setField(this, "mBase", object : ContextWrapper(baseContext) {
            override fun getPackageName() = it
        }) }
        commit.performClick()
    } }

    private fun answer(uid: String) = Robolectric.buildActivity(WXEntryActivity::class.java,
        Intent().putExtra("uid", uid).putExtra("name", "小明")).setup()

    @Test
    fun refusalsStayThenSignInOpensHomeWithTheFirstInviteCode() {
        // Logs the drama SDK out first so the later wait on its user field sees the sign-in caused
        // by this test.
        DJXSdk.service().logout(AppPrefs.LogoutCallback())
        val activity = tapCommit()
        // The clipboard is set before each retry; the asserts expect AB12, the first text carrying
        // the zbdj_ prefix, while CD34 has no prefix and EF56 comes later.
        for (code in listOf("CD34", "口令zbdj_AB12", "zbdj_EF56")) {
            answer("")
            // the refusal comes back from the server in real time: wait for the error state, then 2 s
            for (i in 1..250) if (ReflectionHelpers.getField<Int>(activity.commit, "state") != 3) { Thread.sleep(20); looper.idle() }
            idle(2)
            // The button stays disabled through the first 2 s of the error state and is enabled
            // again by 5 s.
            assertFalse(activity.commit.isEnabled)
            idle(3)
            assertTrue(activity.commit.isEnabled)
            app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", code))
            activity.commit.performClick()
        }
        answer("wx-1")
        // The drama SDK signs in with the videoSign given only to "Bearer <token>".
        waitUntil { ReflectionHelpers.getField<Any?>(DJXSdk.service(), "user") != null }
        val user = server.store.user("wx-1")
        val id = UMConfigure.getUMIDString(app)
        // The UMID string becomes the user's uuid both on the server and in AppPrefs.
        assertEquals(listOf("小明", "AB12", id, id), listOf(user.nickName, user.inviteCode, user.uuid, AppPrefs.uuid))
        idle(2)
        // After success the button is disabled again while Home starts and the login screen
        // finishes.
        assertFalse(activity.commit.isEnabled)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutWeChatOrInADebugBuildLoginStops() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // No WeChat is installed here, so the screen opens a dialog whose confirm button finishes
        // it.
        find(ShadowDialog.getLatestDialog(), app.getString(R.string.common_confirm)).performClick()
        assertTrue(activity.isFinishing)
        // With a debug package name the WeChat reply ends in a toast, and the server creates no
        // user.
        tapCommit("com.evrevia.zbdj.debug")
        answer("wx-2")
        assertEquals("debug模式不支持进行微信登录", ShadowToast.getTextOfLatestToast())
        assertNull(server.store.user("wx-2"))
    }

    private fun signIn(uid: String): Int {
        // Posts straight to the login endpoint with the uid as phone, skipping the WeChat screens;
        // the token is stored with the Bearer prefix, as the app stores it.
        val login = Request.Builder().url(server.url() + "api/app/login").post("""{"phone":"$uid"}""".toRequestBody())
        AppPrefs.token = "Bearer " + JSONObject(HttpManager.getInstance().client.newCall(login.build()).execute().body!!.string())
            .getString("token")
        return server.store.user(uid).userId
    }

    private fun home(uid: String, page: Class<*>? = null) = signIn(uid).let {
        // signIn runs first so the home screen starts with a valid token.
        Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra(HomeActivity.FRAGMENT_CLASS_KEY, page)).setup()
    }
    // The first pager page's container holds the drama SDK's video feed.
    private val HomeActivity.feed get() = pages.getItem(0).requireView().findViewById<ViewGroup>(R.id.fl_container)!!

    private val HomeActivity.pager get() = findViewById<ViewPager>(R.id.vp_home_pager)!!
    private val HomeActivity.bar get() = findViewById<RecyclerView>(R.id.rv_home_navigation)!!
    private val HomeActivity.tabs get() = bar.adapter as NavigationAdapter
    // Pager position and selected tab as a pair, so one assert checks both and that they agree.
    private val HomeActivity.at get() = listOf(pager.currentItem, tabs.getSelectedPosition())
    private val HomeActivity.pages get() = pager.adapter as FragmentPagerAdapter<*>
    private val HomeActivity.banner get() = findViewById<ViewGroup>(R.id.ad_tab_banner_view)!!

    @Test
    fun homeRunsItsFivePagesUserAdAndBack() {
        UserManager.saveUser(UserData())
        val controller = home("wx-home", MineFragment::class.java)
        var activity = controller.get()
        assertEquals(listOf("MessageFragment 短视频", "HomeFragment 短剧", "BrowserFragment 福利", "BrowserFragment 群聊",
            "MineFragment 我的"), (0..4).map { activity.pages.getItem(it).javaClass.simpleName + " " + activity.tabs.getItem(it).text })
        // Opened on MineFragment, the pager and the tab bar both start at 4.
        assertEquals(listOf(4, 4), activity.at)
        activity.bar.getChildAt(2).performClick()
        assertEquals(listOf(2, 2), activity.at)
        // The out-of-range indexes -1 and 5 must not throw, and the last valid index, 1, decides
        // where the screen ends.
        for (index in listOf(-1, 5, 1)) activity.switchToFragment(index)
        assertEquals(listOf(1, 1), activity.at)
        val user = server.store.user("wx-home")
        // Waits until the user is loaded locally and the server holds an hsToken for them; two
        // more seconds then let the banner add its one view.
        waitUntil { UserManager.getUser()?.userId == user.userId && user.hsToken != null }
        idle(2)
        assertEquals(1, activity.banner.childCount)

        activity = controller.recreate().get()
        // The selected page survives recreation.
        assertEquals(listOf(1, 1), activity.at)
        // Resets the shared click-time record so earlier clicks cannot count against the back
        // presses.
        RapidClickGuard.clickTimes.fill(0)
        // The first back press only shows the exit hint; a second press soon after finishes the
        // activity.
        activity.onBackPressed()
        assertEquals(app.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        idle(1)
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(instrumentedPackages = ["com.evrevia.zbdj.ui.activity"])
    fun theBannerLoadsOnceIn30sUnlessHidden() {
        idle(30)
        val controller = home("wx-ads")
        idle(1)
        var shown = controller.get().banner.getChildAt(0)
        // In the first round ads are hidden, so even after 31 s the banner view is not replaced;
        // the later rounds expect it kept after 20 s and replaced after 10 more.
        for ((seconds, same) in listOf(31L to true, 20L to true, 10L to false)) {
            AppPrefs.isAdHidden = seconds == 31L
            controller.pause()
            idle(seconds)
            controller.resume()
            idle(1)
            // Identity comparison: the same child object means no reload happened.
            assertEquals(same, shown === controller.get().banner.getChildAt(0))
            shown = controller.get().banner.getChildAt(0)
        }
    }

    @Test
    fun aWithdrawIsClaimedOnlyInASupportingWeChat() {
        // The transfer's package string holds a space and an ampersand, so the recorded query
        // shows them encoded as pkg+a%26b.
        server.store.addTransfer(signIn("wx-pay"), "pkg a&b")
        val asked = mutableListOf<String>()
        // Every resolver query goes to this cursor; for the openBusinessView path it records the
        // second and third selection args joined with commas.
        shadowOf(app.contentResolver).setCursor(object : BaseCursor() {
            override fun setQuery(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?) {
                if (uri.path == "/openBusinessView") asked += args!!.slice(1..2).joinToString()
            }
            override fun close() {}
        })
        // The lower level's dialog is closed with one button and makes no business-view query; the
        // higher level's dialog has a claim button that queries once, so exactly one entry is
        // recorded.
        for ((level, confirm) in listOf(0x25020400 to "知道了", 0x25020500 to "前往领取")) {
            // Resets HomeActivity's WeChat API so the next home screen creates it against the
            // package installed in this round.
            HomeActivity.setWxApi(null)
            weChat(level)
            home("wx-pay")
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            find(ShadowDialog.getLatestDialog(), confirm).performClick()
        }
        assertEquals(listOf("requestMerchantTransfer, mchId=YOUR_MCH_ID&appId=YOUR_WX_APP_ID&package=pkg+a%26b"), asked)
    }

    @Test
    fun theFeedLogsAFinishedVideoAndNeedsItsSdk() {
        assertEquals(1, home("wx-feed").get().feed.childCount)
        // Fifteen seconds of looper time let the feed's video finish, which logs the view to the
        // server.
        idle(15)
        val userId = server.store.user("wx-feed").userId
        waitUntil { server.store.logs(userId).isNotEmpty() }
        val log = server.store.logs(userId).single().fields
        assertEquals("海边日落延时 7001", log["videoTitle"].asString + " " + log["videoId"].asLong)
        // Marks the feed SDK as not started, so a new home screen's feed container stays empty.
        ReflectionHelpers.setStaticField(DPSdk::class.java, "started", false)
        assertEquals(0, home("wx-feed").get().feed.childCount)
    }
}
