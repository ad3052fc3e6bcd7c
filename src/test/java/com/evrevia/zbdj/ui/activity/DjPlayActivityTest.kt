/*
 * Launches DjPlayActivity under Robolectric against an AppServer and checks the episode unlock
 * flow. The unlock listener in the activity's DJXDramaDetailConfig requests a rewarded ad, is
 * refused on SIM or ADB failures, and ties an order number to the ad. When the unlock ends, the
 * activity places the order, logs the unlock and shows the coins in a dialog. Tests reach private
 * state through reflection and wait for async work with settle. The ad's eCPM comes from the
 * zbdj.adEcpm system property, which is cleared after each test.
 */
package com.evrevia.zbdj.ui.activity

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.util.AppPrefs
import appserver.AppServer
import appserver.Store
import com.bytedance.sdk.djx.DJXDramaDetailFragment
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener.UnlockErrorStatus
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.evrevia.zbdj.R
import com.evrevia.zbdj.http.api.LoginApi
import com.evrevia.zbdj.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import network.HttpManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.util.Properties

/** Drama playback and the episode unlock by rewarded ad, against the server, drama SDK and ad SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DjPlayActivityTest {

    private lateinit var server: AppServer
    private var userId = 0
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // 1000 coins per fen of eCPM: the coins equal the whole-number amount the order holds
        val settings = Properties().apply { setProperty("coinsPerFen", "1000") }
        server = AppServer(0, Store.open(null, Clock.systemUTC()), settings).start()
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url())
        val owner = object : LifecycleOwner { override val lifecycle: Lifecycle = LifecycleRegistry.createUnsafe(this) }
        // The login runs asynchronously; settle lets the reply arrive and onSucceed store the
        // Bearer token before the user id is read from the store.
        EasyHttp.post(owner).api(LoginApi().apply { setPhone("13900000000"); setPassword("pw") })
            .request(object : HttpCallback<HttpData<LoginApi.Bean?>>(null) {
                override fun onSucceed(data: HttpData<LoginApi.Bean?>) { AppPrefs.token = "Bearer " + data.getToken() }
            })
        settle()
        userId = server.store.user("13900000000").userId
        // A ready SIM is set for every test, so the SIM check passes unless a test changes it.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(HttpManager.BASE_URL_PROPERTY)
        // Clearing the eCPM property keeps one test's value from reaching the next.
        System.clearProperty("zbdj.adEcpm")
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 5000
        // Loops at least once and stops when the dispatcher has no running calls and the looper is
        // idle, or after 5 s; unlike waitFor it does not fail on timeout.
        do {
            looper.idle()
            Thread.sleep(20)
        } while ((HttpManager.getInstance().client.dispatcher.runningCallsCount() > 0 || !looper.isIdle)
            && System.currentTimeMillis() < end)
    }

    private fun launch(dramaId: Long, index: Int): DjPlayActivity {
        // start only records the intent; it is taken from the application shadow and used to build
        // the activity, so the activity sees the extras that start put in.
        DjPlayActivity.start(context, dramaId, index)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(DjPlayActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Collects every TextView in the tree depth-first; other leaf views add nothing.
     */
    private fun View.texts(): List<TextView> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull(this as? TextView)

    private fun DjPlayActivity.find(text: String) = window.decorView.texts().filter { it.text.toString() == text }

    private fun DjPlayActivity.shows(text: String) = find(text).isNotEmpty()

    private fun DjPlayActivity.block() = findViewById<View>(R.id.block_view)!!.visibility

    /**
     * getDeclaredField looks only at the runtime class itself, so fields inherited from a
     * superclass are not found and a missing name throws.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun DjPlayActivity.unlockListener() = (field("detailConfig") as DJXDramaDetailConfig).unlockListener

    /**
     * Invokes the private placeOrder with an eCPM string, so order placement can be tested without
     * showing an ad.
     */
    private fun DjPlayActivity.placeOrder(ecpm: String) = DjPlayActivity::class.java
        .getDeclaredMethod("placeOrder", String::class.java).apply { isAccessible = true }.invoke(this, ecpm)

    /**
     * Records the ad callback events in order as "show <ecpm>" and "reward <valid>".
     */
    private class Recorder : IDJXDramaUnlockListener.CustomAdCallback {
        val events = ArrayList<String>()
        override fun onShow(ecpm: String) { events += "show $ecpm" }
        override fun onRewardVerify(result: DJXRewardAdResult) { events += "reward ${result.valid}" }
    }

    /**
     * One default DJXDrama, passed to every showCustomAd and unlockFlowEnd call.
     */
    private val drama = DJXDrama()

    @Test
    fun lockedEpisodeUnlocksThroughTheAppsRewardedAd() {
        // With eCPM 1234.56, the order later holds 1234, and at 1000 coins per fen the dialog
        // reports 1234 coins.
        System.setProperty("zbdj.adEcpm", "1234.56")
        val activity = launch(1001, 6)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_container) is DJXDramaDetailFragment)
        // Drama 1001 opens on episode 6 of 60.
        assertTrue(activity.shows("归来仍是少年 第6集 / 共60集"))

        // Moving on to the locked episode 7 starts the unlock, which first requests an order
        // number from the server.
        activity.find("下一集")[0].performClick()
        // the ad is offered only once this unlock's order number is in
        assertFalse(activity.shows("看广告解锁"))
        settle()
        assertTrue(activity.shows("归来仍是少年 第7集 未解锁"))
        // The order number fetched for this unlock is kept in the private field advanceNo.
        val orderNo = activity.field("advanceNo") as String

        activity.find("看广告解锁")[0].performClick()
        // Tapping the unlock button shows a loading dialog while the ad loads.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        settle()
        val ad = activity.field("rewardVideoAd")!!.field("state")!!
        val slot = ad.field("slot")!!.field("mediationAdSlot") as MediationAdSlot
        // The order number reaches the ad SDK as advanceNo inside the slot's gromoreExtra JSON.
        assertTrue((slot.extras["gromoreExtra"] as String).contains("\"advanceNo\":\"$orderNo\""))
        // unlocked: the block view hides, the log is kept, the order holds the whole eCPM and the dialog tells the
        // coins the server computed for it
        assertEquals(View.GONE, activity.block())
        // 1234.56 becomes 1234: the fraction is dropped.
        assertEquals(1234, (server.store.field("orders") as Map<*, *>)[orderNo]!!.field("amount"))
        val log = server.store.logs(userId).single().fields
        assertEquals("归来仍是少年 1001 1001007 解锁短剧",
            listOf("videoTitle", "dramaId", "videoId", "videoTag").joinToString(" ") { log[it].asString })
        assertTrue(activity.shows("归来仍是少年 第7集 / 共60集"))
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().any { it.text == "成功解锁10集，并获得1234个金币" })

        // Closing the result dialog also dismisses the loading dialog, and no skip button from the
        // ad is left on screen.
        activity.find("关闭")[0].performClick()
        assertFalse(loading.isShowing)
        assertFalse(activity.shows("跳过"))
    }

    @Test
    fun simAndAdbChecksReportAnInvalidRewardAndLoadNoAd() {
        val activity = launch(1002, 1)
        val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
        // First SIM absent with ADB off, then SIM ready with ADB on. Either failure ends the
        // request at once with an invalid reward and a toast, before any ad is created or any
        // dialog is shown.
        for ((sim, adb, toast) in listOf(Triple(TelephonyManager.SIM_STATE_ABSENT, 0, "请插入SIM卡"),
                Triple(TelephonyManager.SIM_STATE_READY, 1, "请关闭USB调试模式"))) {
            telephony.setSimState(sim)
            Settings.Secure.putInt(context.contentResolver, Settings.Secure.ADB_ENABLED, adb)
            val callback = Recorder()
            activity.unlockListener().showCustomAd(drama, callback)
            settle()
            assertEquals(listOf("reward false"), callback.events)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertNull(activity.field("rewardVideoAd"))
            // The latest dialog is null, so no loading dialog was created at any point in this
            // test.
            assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun anAdThatFailsToLoadEndsTheUnlockWithoutAReward() {
        val activity = launch(1002, 1)
        val callback = Recorder()
        activity.unlockListener().showCustomAd(drama, callback)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The load listener is built directly and given error 20001; it must report an invalid
        // reward and dismiss the loading dialog.
        DjPlayActivity.RewardVideoLoadListener(activity, callback).onError(20001, "no fill")
        assertEquals(listOf("reward false"), callback.events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun secondRequestWhileAnAdIsOpenDoesNothingAndSkipReleasesIt() {
        val activity = launch(1002, 1)
        val listener = activity.unlockListener()
        val first = Recorder()
        listener.showCustomAd(drama, first)
        // Runs single main-looper tasks, five at most, until the ad's skip button appears, so the
        // first ad is open when the second request arrives.
        repeat(5) { if (!activity.shows("跳过")) shadowOf(Looper.getMainLooper()).runOneTask() }
        val second = Recorder()
        // A request while an ad is open records nothing, not even an invalid reward.
        listener.showCustomAd(drama, second)
        activity.find("跳过")[0].performClick()
        settle()
        // Without the eCPM property the show reports 0, and skipping grants no reward; the ad is
        // released, so the third request runs through to a valid reward.
        assertEquals(listOf("show 0"), first.events)
        assertEquals(emptyList<String>(), second.events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.shows("跳过"))

        val third = Recorder()
        listener.showCustomAd(drama, third)
        settle()
        assertEquals(listOf("show 0", "reward true"), third.events)
    }

    @Test
    fun unlockEndAsksForTheCoinsOfTheOrderPlacedWithTheWholeEcpm() {
        val activity = launch(1003, 1)
        activity.placeOrder("1234.56") // no number yet: one is fetched first, then the order placed on it
        settle()
        val listener = activity.unlockListener()
        val map = mapOf<String, Any>("title" to "总裁的契约新娘", "drama_id" to 1003L, "group_id" to 1003007L)
        // REWARD_INVALID keeps the episode blocked, writes no log and shows no dialog.
        listener.unlockFlowEnd(drama, UnlockErrorStatus.REWARD_INVALID, map)
        settle()
        assertEquals(View.VISIBLE, activity.block())
        assertTrue(server.store.logs(userId).isEmpty())
        assertNull(ShadowDialog.getLatestDialog())

        // A null status counts as success: the block hides, a log is written with the map's
        // group_id as videoId, and the coins dialog appears.
        listener.unlockFlowEnd(drama, null, map)
        settle()
        assertEquals(View.GONE, activity.block())
        assertEquals(1003007L, server.store.logs(userId).single().fields["videoId"].asLong)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.window!!.decorView.texts().any { it.text == "成功解锁10集，并获得1234个金币" })
        // Leaving the coins dialog with back shows the cancel toast.
        dialog.onBackPressed()
        settle()
        assertEquals("取消了", ShadowToast.getTextOfLatestToast())

        activity.placeOrder("n/a") // not a number: no amount is sent
        settle()
        assertEquals("金额无效", ShadowToast.getTextOfLatestToast())
    }
}
