/*
 * Drives the Mine tab of HomeActivity under Robolectric, against the local app server that
 * SignedIn starts with a fixed clock, and checks what the tab shows and which screens it opens.
 * Each test seeds or changes server data first. openMine then builds the home screen, waits until
 * sign-in has saved the user, applies any further server change and switches to page 4. Replies
 * arrive asynchronously, so checks go through waitFor. stop shuts the server down and resets the
 * global hidden-ads preference, so neither leaks into later tests.
 */
package com.evrevia.zbdj.ui.fragment

import android.os.Looper
import android.view.*
import android.widget.TextView
import app.util.AppPrefs
import com.evrevia.zbdj.R
import com.evrevia.zbdj.ui.SignedIn
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.evrevia.zbdj.ui.waitFor
import manager.UserManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.math.BigDecimal
import java.time.*
import java.util.Properties

/** The Mine tab, HomeActivity's page 4, signed in on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * The nanoTime suffix makes the nickname unique to each test instance, so waiting for it can
     * never match a user that an earlier test saved.
     */
    private val nick = "u" + System.nanoTime()
    /**
     * Fixing the clock in the Shanghai zone decides which bills count as today, yesterday, this
     * month and last month.
     */
    private val app = SignedIn(Properties(), Clock.fixed(Instant.parse("2026-03-15T02:00:00Z"), ZoneId.of("Asia/Shanghai")), "13800000000", nick)
    /**
     * This is the server-side record; the VIP test changes its fields to alter what the server
     * answers on later requests.
     */
    private val user = app.server.store.user("13800000000")
    private lateinit var home: ActivityController<HomeActivity>

    @After
    fun stop() {
        app.stop()
        AppPrefs.isAdHidden = false
    }

    /** Home as sign-in leaves it (it saves the user), then Mine. */
    private fun openMine(serverChange: () -> Unit = {}): View {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The wait ends only when the sign-in reply has been saved, and serverChange runs after
        // it, so a change can still undo that save before the tab opens.
        waitFor { UserManager.getUser()?.nickName == nick }
        serverChange()
        home.get().switchToPage(4)
        // single() fails if the page holds no MineFragment or more than one.
        return home.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun adView(mine: View): View? {
        // One second of main-looper time lets the ad load add its view. Child 0 is null when no ad
        // view was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return mine.findViewById<ViewGroup>(R.id.ad_tab_express_view)!!.getChildAt(0)
    }

    @Test
    fun mineShowsTheUserAndEarningsAndItsItemsOpenScreens() {
        // Each string is "currency amount month-day". With the bills below, the rmb total is 12.0
        // + 3.5 + 20 = 35.5; the coin bill counts only toward the coin total of 100.
        listOf("rmb 12.0 03-15", "rmb 3.5 03-14", "rmb 20 02-10", "coin 100 03-15").map { it.split(" ") }.forEach {
            // 01:00 UTC is 09:00 in the fixed zone, so each bill lands on its own local day.
            app.server.store.addBill(user.userId, it[0], BigDecimal(it[1]), Instant.parse("2026-${it[2]}T01:00:00Z"), "")
        }
        val mine = openMine()
        assertEquals(nick, mine.text(R.id.tv_nickname))
        assertEquals("会员ID：${user.userId}", mine.text(R.id.tv_user_id))

        // total and coins come in one reply, the day and month amounts in another
        val amounts = { listOf(R.id.tv_qb_rmb, R.id.tv_jr_rmb, R.id.tv_zr_rmb, R.id.tv_by_rmb, R.id.tv_sy_rmb).map { mine.text(it) } }
        // The wait needs both replies. A second entry other than "0" shows the day and month reply
        // has arrived.
        waitFor { mine.text(R.id.tv_totalRMB) == "35.5" && mine.text(R.id.tv_totalCoin) == "金币：100" && amounts()[1] != "0" }
        // In order these are total 35.5, today 12, yesterday 3.5, this month 12 + 3.5 = 15.5, and
        // last month 20.
        assertEquals(listOf("35.5", "12", "3.5", "15.5", "20"), amounts())
        // The saved avatar is expected to become the server URL plus this user's avatar path.
        waitFor { UserManager.getUser()?.avatar == app.server.url() + "avatar/${user.userId}.png" }
        val ad = adView(mine)!!
        // A pause and resume shortly after the ad loads must keep the same ad view instead of
        // replacing it.
        home.pause().resume()
        assertSame(ad, adView(mine)) // within 30 s

        val items = mapOf(R.id.item_set to "SettingActivity", R.id.item_wdsc to "ViewFavorActivity",
            R.id.item_lljl to "ViewHistoryActivity", R.id.iv_avatar to "MineInfo", R.id.mine_vip to "MineInterests",
            R.id.item_yhxy to "UserAgreement", R.id.item_yszc to "PrivacyPolicy", R.id.item_yjfk to "MineOpinion",
            R.id.item_lxkf to "Customer", R.id.item_yqhy to "MinePromotion", R.id.item_szmx to "IncomeHistory",
            R.id.item_wfjs to "AppIntroduction", R.id.item_txmx to "WithdrawHistory", R.id.btn_dialog_custom_ok to "Rmb")
        // Each click must start an activity. The expected name is its "path" extra when present,
        // otherwise the simple class name of the started component.
        items.forEach { (item, opens) ->
            mine.findViewById<View>(item)!!.performClick()
            val intent = shadowOf(home.get()).nextStartedActivity
            assertEquals(opens, intent.getStringExtra("path") ?: intent.component!!.className.substringAfterLast('.'))
        }
    }

    @Test
    fun aVipUserKeepsAnAbsoluteAvatarAndHiddenAdsStayOff() {
        // With ads hidden, the ad slot must stay empty, which the check further down confirms.
        AppPrefs.isAdHidden = true
        val mine = openMine {
            user.nickName = "vip"
            user.avatar = app.server.url() + "avatar/x.png"
            user.vipLevel = 1
            // no user saved yet, as when the tab opens before the user info reply
            ReflectionHelpers.setField(UserManager, "user", null)
            RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit()
        }
        // The VIP label stays hidden until the user info reply brings vipLevel 1.
        assertFalse(mine.findViewById<View>(R.id.tv_user_vip)!!.isShown)
        waitFor { mine.text(R.id.tv_nickname) == "vip" }
        assertTrue(mine.findViewById<View>(R.id.tv_user_vip)!!.isShown)
        // An avatar that is already an absolute URL is kept as it is.
        assertEquals(app.server.url() + "avatar/x.png", UserManager.getUser()!!.avatar)
        assertNull(adView(mine))
        // Lowering the level on the server and resuming makes the tab fetch the user again and
        // hide the label.
        user.vipLevel = 0
        home.pause().resume()
        waitFor { !mine.findViewById<View>(R.id.tv_user_vip)!!.isShown }
    }
}
