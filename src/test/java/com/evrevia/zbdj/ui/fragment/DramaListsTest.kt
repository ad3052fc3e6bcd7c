/*
 * Exercises the drama list screens and fragments against a local AppServer on a 360 by 800 dp
 * screen, after a sign-in in @Before that follows LoginActivity's steps. Screens open through
 * their start methods and the next started intent. texts reads them by collecting visible
 * non-blank text in view order, with all-digit texts turned into #. click taps the first view with
 * a text, and pull runs a refresh or load-more for 3 s and expects the layout to settle. played
 * reads the drama id and episode of the next play screen. stopDramaSdk leaves later SDK calls
 * failing.
 */
package com.evrevia.zbdj.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.AppPrefs
import appserver.AppServer
import appserver.Store
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppAdapter
import com.evrevia.zbdj.http.api.LoginApi
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.ui.activity.DjPlayActivity
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.evrevia.zbdj.ui.activity.LoginActivity
import com.evrevia.zbdj.ui.activity.SearchActivity
import com.evrevia.zbdj.ui.activity.ViewFavorActivity
import com.evrevia.zbdj.ui.activity.ViewHistoryActivity
import com.evrevia.zbdj.ui.adapter.DjListAdapter
import com.evrevia.zbdj.ui.adapter.ViewHistoryAdapter
import com.evrevia.zbdj.ui.adapter.ViewHistoryMineAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import network.HttpManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.Duration
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DramaListsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server; stop shuts it
     * down.
     */
    private val server = AppServer(0, Store.open(null, Clock.systemUTC()), Properties()).start()
    private val app = RuntimeEnvironment.getApplication()
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** As LoginActivity signs in: the server's token stored, then its drama SDK sign-in. */
    @Before
    fun signIn() {
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The request is asynchronous; onSucceed stores the token before startDjxLogin runs, so
        // the SDK sign-in comes after the token is known.
        EasyHttp.post(login).api(LoginApi().apply { setPhone("138") }).request(object : HttpCallback<HttpData<LoginApi.Bean?>>(null) {
            override fun onSucceed(data: HttpData<LoginApi.Bean?>) {
                AppPrefs.token = "Bearer " + data.getToken()
                login.startDjxLogin()
            }
        })
        val http = HttpManager.getInstance().client.dispatcher
        // Up to 251 rounds of 20 ms: keep running the main looper while no token is stored or
        // OkHttp still has calls in flight, covering the login and the SDK sign-in it starts.
        for (i in 0..250) if (AppPrefs.token.isEmpty() || http.runningCallsCount() > 0) idle().also { Thread.sleep(20) }
        idle()
    }

    @After
    fun stop() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <V : View> View.view(id: Int): V = findViewById<V>(id)!!

    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        // Views that are not visible are skipped with their whole subtree, so hidden placeholders
        // never appear in the result.
        if (v.visibility != View.VISIBLE) return out
        // All-digit texts become #, so asserts do not depend on the numbers shown.
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString().takeUnless { it.all(Char::isDigit) } ?: "#"
        if (v is ViewGroup) (0 until v.childCount).forEach { texts(v.getChildAt(it), out) }
        return out
    }

    private fun click(root: View, text: String) =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first().performClick()

    private fun pull(layout: SmartRefreshLayout, more: Boolean = false) {
        if (more) layout.autoLoadMore() else layout.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // None is the SmartRefreshLayout state once a refresh or load has ended; any other state
        // means it is still running after 3 s.
        assertEquals("None", layout.state.name)
    }

    private fun next() = shadowOf(app).nextStartedActivity

    private fun played() = next().let {
        // A missing extra reads as 0.
        it.getLongExtra(DjPlayActivity.EXTRA_DRAMA_ID, 0) to it.getIntExtra(DjPlayActivity.EXTRA_VIEW_INDEX, 0)
    }

    /**
     * Re-initialises and restarts the SDK with another config; afterwards its calls report that it
     * has not started, as the last assert of favouritesAndHistory shows.
     */
    private fun stopDramaSdk() = DJXSdk.init(app, "none.json", null).also { DJXSdk.start { _, _ -> } }

    private fun home(): HomeFragment {
        HomeActivity.start(app, HomeFragment::class.java)
        // The HomeFragment is taken as fragment 1 of the home screen's fragment manager.
        return Robolectric.buildActivity(HomeActivity::class.java, next()).setup().get().supportFragmentManager.fragments[1] as HomeFragment
    }

    /**
     * Setting the item and idling 1 s lets the pager create that page's fragment before its view
     * is read.
     */
    private fun page(home: HomeFragment, index: Int) = home.requireView().view<ViewPager>(R.id.vp_home_pager)
        .also { it.currentItem = index; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }.run { (adapter as FragmentPagerAdapter).getItem(index).requireView() }

    /** DjPlayActivity on the drama: its drama SDK detail widget plays episode 1. */
    private fun play(id: Long): View {
        DjPlayActivity.start(host, id)
        return Robolectric.buildActivity(DjPlayActivity::class.java, next()).setup().get().window.decorView.also { idle() }
    }

    /**
     * Reads drama ids from the adapter, so rows outside the visible area count too.
     */
    private fun ids(list: RecyclerView) = (list.adapter as AppAdapter<*>).run { (0 until itemCount).map { (getItem(it) as DJXDrama).id } }

    @Test
    fun homeTabsAndRecommendedRow() {
        val home = home().requireView()
        val tabs = home.view<RecyclerView>(R.id.rv_home_tab)
        val pager = home.view<ViewPager>(R.id.vp_home_pager)
        // The five tab titles must equal the pager's page titles in the same order.
        assertEquals(listOf("推荐", "都市", "古装", "甜宠", "逆袭"), texts(tabs))
        assertEquals(texts(tabs), (0 until 5).map { pager.adapter!!.getPageTitle(it) })
        tabs.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        pager.currentItem = 4
        idle()
        assertTrue(tabs.getChildAt(4).isSelected)
        val row = home.view<RecyclerView>(R.id.recyclerView)
        assertEquals(8, row.adapter!!.itemCount)
        (row.adapter as ViewHistoryMineAdapter).clearData()
        home.view<View>(R.id.view_refresh).performClick()
        // The first recommended row shows a title, then a category, then a number, which texts
        // gives as #.
        assertEquals(listOf("归来仍是少年", "逆袭", "#"), texts(row.getChildAt(0)))
        row.getChildAt(0).performClick()
        assertEquals(1001L to 1, played())
        home.view<View>(R.id.btn_search).performClick()
        assertEquals(SearchActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun listPagesAndPaging() {
        val home = home()
        val list = page(home, 2).view<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("已完结", "长安月下", "#", "连载中", "锦绣山河", "#", "已完结", "宫墙柳", "#"), texts(list))
        list.getChildAt(1).performClick()
        assertEquals(1005L to 1, played())
        // 推荐, then 古装 again: the page the pager makes anew still lists its dramas
        page(home, 0)
        assertEquals(listOf(1002L, 1005L, 1009L), ids(page(home, 2).view(R.id.recyclerview)))
        // 都市 (22 dramas): 20 at first, more appends the other 2 in order, a pull starts again at the first 20;
        // errors end both and keep the rows
        val layout = page(home, 1) as SmartRefreshLayout
        // The 22 ids of this page: 1004 and 1008, then 1010 to 1029.
        val city = listOf(1004L, 1008L) + (1010L..1029L)
        for ((step, shown) in listOf(null to 20, true to 22, false to 20)) {
            step?.let { pull(layout, it) }
            assertEquals(city.take(shown), ids(layout.getChildAt(0) as RecyclerView))
        }
        stopDramaSdk()
        // pull's None check proves the failed loads still end the refresh and load-more states.
        listOf(true, false).forEach { pull(layout, it) }
        assertEquals(city.take(20), ids(layout.getChildAt(0) as RecyclerView))
    }

    @Test
    fun rowsLabelDramasUnderThreeDaysOld() {
        for (adapter in listOf(DjListAdapter(host), ViewHistoryAdapter(host), ViewHistoryMineAdapter(host))) for (days in 3..4) {
            // createTime is in seconds: for days 3 it is 60 s short of three days old, so the row
            // is labelled; for days 4 it is nearly four days old, so it is not.
            adapter.setData(mutableListOf(DJXDrama().apply { createTime = System.currentTimeMillis() / 1000 - days * 86400 + 60 }))
            // Binding by hand with a bare RecyclerView as parent gives the row without any list
            // layout.
            val row = adapter.onCreateViewHolder(RecyclerView(host), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
            assertEquals(days == 3, "新剧" in texts(row))
        }
    }

    @Test
    fun favouritesAndHistory() {
        // Opens each existing favourite and taps the same button again to remove it, so the
        // favourites screen starts empty.
        DJXSdk.service().getFavorList(1, 20, object : IDJXService.IDJXDramaCallback {
            override fun onSuccess(dramas: List<DJXDrama>?, map: Map<String, Any>?) = dramas!!.forEach { click(play(it.id), "追剧") }
            override fun onError(code: Int, msg: String?) {}
        })
        var screen = Robolectric.buildActivity(ViewFavorActivity::class.java).setup().get().window.decorView
        var list = screen.view<RecyclerView>(R.id.dj_list)
        assertTrue(texts(screen).containsAll(listOf("我的收藏", "暂无数据")))
        listOf(1002L, 1005L).forEach { click(play(it), "追剧") }
        // Both a refresh and a load-more must settle; the list then holds the newest favourite
        // first.
        pull(screen.view(R.id.refresh))
        pull(screen.view(R.id.refresh), more = true)
        assertEquals(listOf(1005L, 1002L), ids(list))
        assertTrue("暂无数据" !in texts(screen))
        // Moving to the next episode before favouriting records episode 2, which the row shows and
        // its click reopens.
        play(1003).let { click(it, "下一集"); click(it, "追剧") }
        pull(screen.view(R.id.refresh))
        assertEquals(listOf(1003L, 1005L, 1002L), ids(list))
        assertTrue("已看到第2集" in texts(list.getChildAt(0)))
        list.getChildAt(0).performClick()
        assertEquals(1003L to 2, played())

        // Two steps ahead puts 1004 at episode 3 and at the top of the history.
        play(1004).let { click(it, "下一集"); click(it, "下一集") }
        screen = Robolectric.buildActivity(ViewHistoryActivity::class.java).setup().get().window.decorView
        list = screen.view(R.id.dj_list)
        assertTrue("我的足迹" in texts(screen))
        assertEquals(listOf(1004L, 1003L), ids(list).take(2))
        list.getChildAt(0).performClick()
        assertEquals(1004L to 3, played())
        stopDramaSdk()
        pull(screen.view(R.id.refresh))
        // Once the SDK is stopped, the history refresh shows the SDK's error as a toast.
        assertEquals("DJXSdk has not started", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun findDrawWidgetThroughProxies() {
        val find = FindFragment.createFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, find).commitNow()
        val feed = find.requireView().view<ViewGroup>(R.id.fl_container)
        // Four taps on next in the feed widget must produce these callback names in the DJXDemo
        // log; distinct keeps them in first-seen order.
        repeat(4) { click(feed, "下一个") }
        val events = ShadowLog.getLogsForTag("DJXDemo").map { it.msg.substringBefore(':') }.distinct()
        assertEquals(listOf("onDJXVideoPlay", "onDJXPageChange", "onDJXVideoOver", "onDJXAdRequest", "onDJXAdShow"), events)
        click(feed, "看全集")
        // The feed's full-series button opens the play screen on drama 1005 at episode 1.
        assertEquals(1005L to 1, played())
    }
}
