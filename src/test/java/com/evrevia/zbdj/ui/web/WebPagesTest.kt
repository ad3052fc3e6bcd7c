/*
 * Exercises the app's WebView screens under Robolectric: BrowserActivity, the two BrowserFragment
 * tabs of HomeActivity, SortVideoFragment, and the JavaScript bridge registered as "Android".
 * Before each test a local AppServer starts, a system property points HttpManager at it, and a
 * real login request supplies the bearer token kept in AppPrefs. No page is rendered. Instead,
 * tests fire WebViewClient and WebChromeClient callbacks on the shadow view, call bridge methods
 * by reflection, and drain the main looper through scripts to collect, in order, every script the
 * native side evaluated. stop undoes the system properties and the shared reward model.
 */
package com.evrevia.zbdj.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.*
import android.webkit.*
import android.widget.TextView
import app.util.AppPrefs
import appserver.*
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.ui.activity.*
import com.evrevia.zbdj.ui.fragment.*
import com.evrevia.zbdj.widget.*
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import manager.UserManager
import network.HttpManager
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import torrivel.TorriVelModel
import java.time.*
import java.util.concurrent.CompletableFuture

/** The web pages, signed in: the scripts the view was told to evaluate, and the bridge object the page calls. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    /**
     * A bare AppActivity with no layout, used only to host SortVideoFragment in
     * android.R.id.content.
     */
    class Host : AppActivity() {
        override fun getLayoutId() = 0
    }

    private lateinit var server: AppServer
    private lateinit var screen: ActivityController<out AppActivity>
    private lateinit var view: BrowserView
    private val activity get() = screen.get()
    private val app = RuntimeEnvironment.getApplication()
    private val page = "file:///android_asset/dist/index.html"
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun signIn() {
        server = AppServer(0, Store.open(null, Clock.systemUTC()), java.util.Properties()).start()
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url())
        // doOutput makes this a request with a body. Reading the input stream below sends it and
        // returns the JSON reply that holds the token.
        val login = java.net.URL(server.url() + "api/app/login").openConnection().apply { doOutput = true }
        login.getOutputStream().write("""{"phone":"138"}""".toByteArray())
        // The "Bearer " prefix is kept, and route events echo this exact string back to the page.
        AppPrefs.token = "Bearer " + JSONObject(login.getInputStream().reader().readText())["token"]
        // The uuid "d1" reappears as the first field of the reward log checked in the ObtainRed
        // test.
        AppPrefs.uuid = "d1"
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(HttpManager.BASE_URL_PROPERTY)
        // The ECPM property and the shared reward model are global, so they are cleared after each
        // test.
        System.clearProperty("zbdj.adEcpm")
        UserManager.torriVelModel = null
    }

    /** Runs the main looper task by task: the scripts evaluated meanwhile. */
    private fun scripts(v: BrowserView = view): List<String> {
        val seen = ArrayList<String>()
        // The shadow keeps only the last evaluated script, so the looper runs one task at a time
        // and each new script is caught as it appears. Comparing by identity records a repeated
        // script as long as it is a distinct String object.
        var last = shadowOf(v).lastEvaluatedJavascript
        while (!looper.isIdle) {
            looper.runOneTask()
            shadowOf(v).lastEvaluatedJavascript?.takeIf { it !== last }?.let { last = it; seen.add(it) }
        }
        return seen
    }

    /**
     * The page is treated as loaded, and the scripts that load triggers are returned.
     */
    private fun finished(v: BrowserView = view, url: String = page) = scripts(v.apply { shadowOf(this).webViewClient.onPageFinished(this, url) })
    private fun event(json: String) = listOf("window.handleNativeEvent('$json')")
    private fun route(name: String) = event("""{"name":"$name","token":"${AppPrefs.token}"}""")
    /**
     * Builds the expected reward order event. adAmount defaults to 0, and the order number is
     * quoted inside an escaped JSON string.
     */
    private fun order(no: String, amount: String = "0") = listOf("""window.handleAdvanceOrderEvent("{\"adAmount\":$amount,\"orderNo\":\"$no\"}")""")
    private fun started(): Intent? = shadowOf(app).nextStartedActivity
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Walks the view tree and collects each TextView whose text starts with the given prefix.
     */
    private fun texts(v: View, text: String): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it), text) }
        else listOf(v).filter { it is TextView && it.text.startsWith(text) }
    /**
     * Counts visible full-screen video ad views, found by their label.
     */
    private fun ads() = texts(activity.window.decorView, "全屏视频").size
    /**
     * single() fails unless the latest dialog has exactly one confirm button.
     */
    private fun confirm() = texts(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.common_confirm)).single().performClick()
    private fun <V : View> find(id: Int) = activity.findViewById<V>(id)!!

    private fun open(path: String, refresh: Boolean = false) {
        BrowserActivity.start(app, path, refresh)
        // The intent that start() sent through the application is replayed into buildActivity, so
        // the activity sees the same path and refresh extras.
        screen = Robolectric.buildActivity(BrowserActivity::class.java, started()).setup()
        view = find(R.id.wv_browser_view)
    }

    /** The page's call; onBridgeThread makes it as a WebView does, off the main thread. */
    private fun call(arg: String, method: String = "notify", v: BrowserView = view, onBridgeThread: Boolean = false): List<String> {
        val bridge = shadowOf(v).getJavascriptInterface("Android")
        // The bridge method is looked up by name and must take one String.
        val invoke = { bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, arg) }
        // On the bridge thread the call runs on the common pool and get() blocks until it ends, so
        // any exception still reaches the test.
        if (onBridgeThread) CompletableFuture.supplyAsync { invoke() }.get() else invoke()
        return scripts(v)
    }

    private fun notify(type: String, more: String = "", v: BrowserView = view) = call("""{"type":"$type"$more}""", v = v)
    /**
     * Appends a "data" field whose value is itself a JSON string carrying routerName and
     * advanceNo.
     */
    private fun data(no: String) = ""","data":"{\"routerName\":\"ObtainRed\",\"advanceNo\":\"$no\"}""""

    @Test
    fun browserActivity() {
        // An empty path starts no activity.
        BrowserActivity.start(app, "", true)
        assertNull(started())
        // A path with a quote and a backslash checks escaping. In the routed event the quote
        // becomes \' and the backslash is doubled, so the single-quoted script string stays
        // intact.
        open("""a'b\c""")
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        assertEquals(listOf("""window.handleNativeEvent('{"name":"a\'b\\c","token":"${AppPrefs.token}"}')"""), finished())
        // Opened without refresh, autoRefresh reports false. The Welfare page opened with refresh
        // reports true further down.
        assertFalse(find<SmartRefreshLayout>(R.id.sl_browser_refresh).autoRefresh())
        // Error -2 shows the status layout. Tapping its second child reloads once, and a later
        // page finish hides the layout again.
        shadowOf(view).webViewClient.onReceivedError(view, -2, "offline", page)
        looper.idle()
        val status = find<StatusLayout>(R.id.hl_browser_hint)
        status.getChildAt(1).performClick()
        assertEquals(true to 1, status.isShow() to shadowOf(view).reloadInvocations)
        finished()
        assertFalse(status.isShow())
        // a certificate error stops the page, even when the user taps to go on
        var ssl = ""
        val handler = object : SslErrorHandler() {
            override fun proceed() { ssl = "proceed" }
            override fun cancel() { ssl = "cancel" }
        }
        // Even after the allow button is tapped, the handler must receive cancel.
        shadowOf(view).webViewClient.onReceivedSslError(view, handler, SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", "c", "d"), page))
        texts(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.common_web_ssl_error_allow)).single().performClick()
        assertEquals("cancel", ssl)
        // A valid reward still held on resume is reported to the page as handleRewardEvent.
        view.orderData = TorriVelModel(isRewardValid = true)
        screen.pause().resume()
        assertEquals(listOf("window.handleRewardEvent('{\"isOk\":true}')"), scripts())
        open("Welfare", true)
        assertTrue(find<SmartRefreshLayout>(R.id.sl_browser_refresh).autoRefresh())
        // With refresh on, two seconds of looper time give exactly one reload.
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(1, shadowOf(view).reloadInvocations)
    }

    @Test
    fun welfareAndGroupChatTabs() {
        HomeActivity.start(app, BrowserFragment::class.java)
        screen = Robolectric.buildActivity(HomeActivity::class.java, started()).setup()
        val home = activity as HomeActivity
        // HomeActivity holds two BrowserFragments, the Welfare tab and the group chat tab, in that
        // order.
        val (welfare, group) = home.supportFragmentManager.fragments.filterIsInstance<BrowserFragment>()
            .map { it.requireView().findViewById<BrowserView>(R.id.wv_browser_view)!! }
        // The Welfare tab is told onResume before its page finishes loading, and it gets its route
        // only after the load.
        assertEquals(event("""{"type":"onResume"}"""), listOf(shadowOf(welfare).lastEvaluatedJavascript))
        assertEquals(route("Welfare"), finished(welfare))
        home.switchToFragment(3)
        assertEquals(event("""{"type":"onPause"}"""), scripts(welfare))
        notify("JiLi", data("A1"), group)
        val watched = group.orderData!!
        // Across three round trips away from and back to the group tab, the first return shows no
        // ad and the second and third show one: 0.coerceAtMost(1) = 0, then 1 and 1.
        for (ads in 0..2) {
            home.switchToFragment(2)
            home.switchToFragment(3)
            scripts(group)
            assertEquals(ads.coerceAtMost(1), ads())
        }
        // After the ad, the reward is valid, the view drops its order, and the same model is
        // handed to UserManager.
        assertTrue(watched.isRewardValid && group.orderData == null && UserManager.torriVelModel === watched)
        assertEquals("ObtainRed", started()!!.getStringExtra("path"))
        shadowOf(app).grantPermissions(*permission.PermissionGroups.StoragePermissions.permissions)
        // Even with storage permission granted, "A" cannot be saved as an image, so the
        // save-failed toast appears.
        call("A", "saveImageToGallery", welfare)
        assertEquals("保存图片失败", toast())
        // Every URL is intercepted. Only those starting with "http", in any case, start a browser
        // page with the URL as its path; the rest give no path extra.
        for (url in listOf("https://a.example/x", "HTTP://b.example/", "tel:10086", "weixin://pay", "plain")) {
            assertTrue(shadowOf(welfare).webViewClient.shouldOverrideUrlLoading(welfare, url))
            assertEquals(url.takeIf { it.startsWith("http", true) }, started()?.getStringExtra("path"))
        }
    }

    @Test
    fun sortVideo() {
        screen = Robolectric.buildActivity(Host::class.java).setup()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SortVideoFragment.newInstance()).commitNow()
        view = find(R.id.wv_browser_view)
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        // the page's handler is there once it has loaded, not before
        assertEquals(listOf<String>(), scripts())
        // Each script's single argument is a quoted JavaScript string. Wrapping it as {"e":...}
        // lets JSONObject unquote it before it is parsed again. Only events carrying data are
        // kept.
        val events = finished().map { JSONObject(JSONObject("{\"e\":${it.substringAfter('(').dropLast(1)}}").getString("e")) }.filter { it.has("data") }
        // Expected: a "tab" event with 5 entries whose first is a plain string, so it[0] is used,
        // and a "hot" event with 8 entries whose first object has a total.
        assertEquals("tab 5 推荐, hot 8 共60集", events.joinToString { e -> e.getJSONArray("data").let { "${e["type"]} ${it.length()} ${it.optJSONObject(0)?.get("total") ?: it[0]}" } })
    }

    @Test
    fun bridge() {
        open("GroupChat")
        val banner = find<ViewGroup>(R.id.ad_banner_view)
        // Each pair gives the banner's child count and the number of full-screen ads after that
        // call. HideBanner is called off the main thread, as a WebView would call it.
        for ((type, shown) in listOf("BottomBanner" to "1 0", "HideBanner" to "0 0", "ChaPing" to "0 1", "HideChaPing" to "0 0")) {
            call("""{"type":"$type"}""", onBridgeThread = type == "HideBanner")
            assertEquals(shown, "${banner.childCount} ${ads()}")
        }
        // NormalJiLi answers at once with an empty order number and an amount of 0.
        assertEquals(order(""), notify("NormalJiLi"))
        notify("toast", ""","msg":"hi"""")
        assertEquals("hi", toast())
        // push sets useReflashing to true and pushAndNoReflash to false, and both open the Rmb
        // route.
        for (type in listOf("push", "pushAndNoReflash")) {
            notify(type, ""","routerName":"Rmb"""")
            assertEquals("Rmb ${type == "push"}", started()!!.run { "${getStringExtra("path")} ${getBooleanExtra("useReflashing", false)}" })
        }
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN4ammKFTEMLQkASbdUwT/V0iMAAAAASUVORK5CYII="
        // The first save asks for permissions instead of saving.
        call(png, "saveImageToGallery")
        val asked = shadowOf(activity).lastRequestedPermission
        // Two -1 results deny both requested permissions, and the app asks the user to turn
        // storage permission on.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { -1 })
        looper.idle()
        assertEquals("请打开APP的存储权限", toast())
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        call(png, "saveImageToGallery")
        assertEquals("图片已保存到相册", toast())
        call("A", "saveImageToGallery")
        assertEquals("保存图片失败", toast())
        notify("back")
        assertTrue(activity.isFinishing)
        notify("goLogin")
        // goLogin clears the token, which the leading space in the expected string shows, and
        // starts LoginActivity.
        assertEquals(" ${LoginActivity::class.java.name}", "${AppPrefs.token} ${started()!!.component!!.className}")
    }

    @Test
    fun rewardedAdsNeedAdbOffAndJiLi2UsesItsOrderNumbersInTurn() {
        open("GroupChat")
        // JiLi2 takes a comma-separated list of order numbers. The first ad reports the first
        // number, and each "watch another" tap reports the next.
        assertEquals(order("G-1"), notify("JiLi2", data("G-1,G-2")))
        texts(activity.window.decorView, "再看一个").single().performClick()
        assertEquals(order("G-2"), scripts())
        // one number, two ads: the second has none
        open("GroupChat")
        assertEquals(order("G-3"), notify("JiLi2", data("G-3")))
        texts(activity.window.decorView, "再看一个").single().performClick()
        // With only one number, the second ad reports a null order number and amount 0.
        assertEquals(listOf("""window.handleAdvanceOrderEvent("{\"adAmount\":0,\"orderNo\":null}")"""), scripts())
        // This property sets the adAmount that later reward orders report.
        System.setProperty("zbdj.adEcpm", "1234.56")
        assertEquals(order("A1", "1234.56"), notify("JiLi", data("A1")))
        // With USB debugging on, the reward is refused, the page gets no order event, and the user
        // is asked to turn debugging off.
        android.provider.Settings.Secure.putInt(app.contentResolver, "adb_enabled", 1)
        assertEquals(listOf<String>(), notify("JiLi", data("A2")))
        assertEquals("请关闭USB调试模式", toast())
    }

    @Test
    fun obtainRedSendsTheOrderWithTheTokenAndClearsItOnce() {
        UserManager.torriVelModel = TorriVelModel(message = "恭喜", slotId = "103522028", rewardSettingId = 7, token = "old")
        open("ObtainRed")
        // Loading the "#/" URL sends one event carrying the current token, not the model's "old"
        // token. The model stays set and nothing is logged yet.
        val sent = finished(url = "$page#/")
        assertEquals(AppPrefs.token, JSONObject(sent.single().substringAfter("('").dropLast(2))["token"])
        val logs = server.store.user("138").userId.let { { server.store.logs(it) } }
        assertTrue(UserManager.torriVelModel != null && logs().isEmpty())
        // Loading the plain page sends the same event and clears the model, so the next plain load
        // sends only the route.
        assertEquals(sent, finished())
        assertNull(UserManager.torriVelModel)
        val deadline = System.currentTimeMillis() + 5000
        // The log is written asynchronously, so the main looper is idled and polled for up to five
        // seconds.
        while (logs().isEmpty() && System.currentTimeMillis() < deadline) { looper.idle(); Thread.sleep(20) }
        // The logged fields are expected in order: the uuid, then the model's message, slotId and
        // rewardSettingId, then a fixed label.
        assertEquals("d1 恭喜 103522028 7 激励红包", logs().single().fields.entrySet().joinToString(" ") { it.value.asString })
        assertEquals(route("ObtainRed"), finished())
    }

    @Test
    fun fileChooserTypesAndJsDialogs() {
        open("MineOpinion")
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val chrome = shadowOf(view).webChromeClient
        fun choose(type: String, data: Intent?): String {
            // answer starts as an empty list, so "[]" appears whenever the callback does not
            // supply a list.
            var answer: List<Uri>? = listOf()
            chrome.onShowFileChooser(view, { answer = it?.toList() }, object : WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = arrayOf(type)
                override fun isCaptureEnabled() = false
                override fun getTitle() = null
                override fun getFilenameHint() = null
                override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType(type)
            })
            val intent = shadowOf(activity).nextStartedActivityForResult.intent
            // A null data intent is delivered as RESULT_CANCELED, any other as RESULT_OK.
            shadowOf(activity).receiveResult(intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
            return "${intent.component?.className?.substringAfterLast('.') ?: intent.action} $answer"
        }
        assertEquals("ImageSelectActivity [file:///a.jpg]", choose("image/*", Intent().putStringArrayListExtra("imageList", arrayListOf("/a.jpg"))))
        assertEquals("ImageSelectActivity null", choose("image/*", null))
        val video = arrayListOf(VideoSelectActivity.VideoItem("/v.mp4", 1, 2))
        assertEquals("VideoSelectActivity [file:///v.mp4]", choose("video/*", Intent().putExtra("videoList", video)))
        assertEquals("${Intent.ACTION_CHOOSER} [content://x/1]", choose("*/*", Intent().setData(Uri.parse("content://x/1"))))
        assertEquals("${Intent.ACTION_CHOOSER} []", choose("*/*", null))
        // alert, confirm and prompt answer the page from the app's dialogs
        val results = listOf(JsResult {}, JsResult {}, JsPromptResult {})
        chrome.onJsAlert(view, page, "alert", results[0])
        // The alert is answered with no tap once three seconds of looper time pass. The confirm
        // and the prompt each need a tap on confirm, and the prompt returns its default text.
        looper.idleFor(Duration.ofSeconds(3))
        chrome.onJsConfirm(view, page, "ok?", results[1])
        confirm()
        chrome.onJsPrompt(view, page, "name?", "Li", results[2] as JsPromptResult)
        confirm()
        assertEquals(listOf(true, true, "Li"), results.map { (it as? JsPromptResult)?.stringResult ?: it.result })
    }
}
