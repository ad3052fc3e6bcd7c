/*
 * Builds a home screen with a tab strip kept in step with a page pager, where every tab and page
 * comes from the drama category list that the DJX service returns, plus a horizontal list of
 * recommended dramas. initView creates the pager and tab adapters, and initData's category
 * callback fills both through null-checked calls, so nothing is added while they are null. Tab
 * taps move the pager and pager swipes move the tab highlight. The recommended list is fetched
 * again on every resume and on each tap of the refresh view.
 */
package com.evrevia.zbdj.ui.fragment

import logging.Logger
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXUpdate
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import aop.SingleClick
import com.evrevia.zbdj.app.AppFragment
import com.evrevia.zbdj.app.TitleBarFragment
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.evrevia.zbdj.ui.activity.SearchActivity
import com.evrevia.zbdj.ui.adapter.TabAdapter
import com.evrevia.zbdj.ui.adapter.ViewHistoryMineAdapter
import com.hjq.base.FragmentPagerAdapter

class HomeFragment : TitleBarFragment<HomeActivity>(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {
    private val tabRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_home_tab) }
    private val homePager by lazy { findViewById<ViewPager>(R.id.vp_home_pager) }
    private val listRecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }

    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    private lateinit var viewHistoryMineAdapter: ViewHistoryMineAdapter

    companion object {
        fun create(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_fragment
    }

    override fun isStatusBarEnabled(): Boolean {
        // Inverts whatever the base class reports.
        return !super.isStatusBarEnabled()
    }

    override fun initData() {
        Logger.d("获取短剧推荐状态:${DJXUpdate.getPersonRec()}")
        //短剧接口获取分类，每个分类添加一个标签和页面
        DJXSdk.service().requestDramaCategoryList(object : IDJXService.IDJXDramaCategoryCallback {
            override fun onError(code: Int, msg: String?) {
                Logger.d("获取短剧分类失败:$code,$msg")
            }

            // For each category, one tab and one DjListFragment page are added under the same
            // title and in the same order, so tab n matches page n: categories A and B give tabs 0
            // and 1 for pages 0 and 1. A null list adds nothing.
            override fun onSuccess(categories: List<String>?) {
                Logger.d("获取短剧分类成功:$categories")
                categories?.forEach {
                    tabAdapter?.addItem(it)
                    pagerAdapter?.addFragment(DjListFragment.newInstance(it), it)

                }
            }
        })

        // Tab taps reach onTabSelected only after this listener is set.
        tabAdapter?.setOnTabListener(this)

    }

    override fun initView() {
        setOnClickListener(R.id.btn_search)
        setOnClickListener(R.id.view_refresh)

        pagerAdapter = FragmentPagerAdapter(this)
        homePager?.adapter = pagerAdapter

        homePager?.addOnPageChangeListener(this)
        tabAdapter = TabAdapter(getAttachActivity()!!, 2, false)
        tabRecyclerView?.adapter = tabAdapter
        // The adapter is assigned inside apply, so when this view is not found,
        // viewHistoryMineAdapter stays unassigned.
        listRecyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            viewHistoryMineAdapter = ViewHistoryMineAdapter(requireContext())
            adapter = viewHistoryMineAdapter
        }
    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // Moving the pager also fires onPageSelected, which updates the tab highlight.
        homePager?.currentItem = position
        return true
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_search -> startActivity(SearchActivity::class.java)
            R.id.view_refresh-> requestRecommendDramas()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detaching the adapter and both listeners means the pager and the tab adapter no longer
        // call back into this fragment once it is destroyed.
        homePager?.adapter = null
        homePager?.removeOnPageChangeListener(this)
        tabAdapter?.setOnTabListener(null)

    }

    /**
     * [ViewPager.OnPageChangeListener]
     */
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Keeps the highlighted tab matched to a page the user swiped to.
        tabAdapter?.setSelectedPosition(position)

    }

    private fun requestRecommendDramas() {
        // Each call asks the service for recommended dramas with arguments 1 and 8 and replaces
        // the list's content. It does not append to it.
        DJXSdk.service().requestAllDramaByRecommend(1, 8, object : IDJXService.IDJXDramaCallback {
            override fun onError(code: Int, msg: String?) {
                toast(msg)
                Logger.d("获取短剧列表失败:$code,$msg")
            }

            override fun onSuccess(dramaList: List<DJXDrama?>?, rank: MutableMap<String?, Any?>?) {
                Logger.d("获取推荐短剧列表成功:$dramaList,$rank")
                // The nullable list is cast to a non-null mutable list before it is handed to the
                // adapter.
                viewHistoryMineAdapter.setData( dramaList as MutableList<DJXDrama>)
            }
        })
    }
    override fun onResume() {
        super.onResume()
        // Runs on the first display as well as on every later resume, so the list is reloaded each
        // time the fragment comes back.
        requestRecommendDramas()
    }
}
