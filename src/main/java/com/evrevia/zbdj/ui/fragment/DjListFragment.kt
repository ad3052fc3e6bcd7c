/*
 * Shows a three-column grid of short dramas for one category, fetched twenty per page from the DJX
 * SDK service. newInstance puts the category in the arguments, initView reads it back and wires
 * the grid and refresh layout, and initData starts the first fetch. Pull-to-refresh resets page to
 * 1 and load-more increments it, then both call loadData to choose the recommend or by-category
 * request. Each callback ends both refresh animations; on success page 1 replaces the list and
 * later pages append.
 */
package com.evrevia.zbdj.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppFragment
import com.evrevia.zbdj.other.GridSpaceDecoration
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.evrevia.zbdj.ui.adapter.DjListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import logging.Logger
import aop.LogOp

/**
 * 短剧列表页
 */
class DjListFragment : AppFragment<HomeActivity>() {

    /**
     * Both views are looked up lazily on first access, so they must not be read before the layout
     * exists; every use goes through a safe call in case the lookup yields null.
     */
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recyclerview) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }
    /**
     * Assigned in initView only when the RecyclerView is found; the request callbacks then use it
     * directly.
     */
    private lateinit var adapter: DjListAdapter

    private var categoryName: String? = ""
    /**
     * One-based page number shared by both requests; the callbacks also use it to decide between
     * clearing the list (page 1) and appending.
     */
    private var page = 1

    companion object {
        const val CATEGORY_NAME_KEY = "categoryName"

        @LogOp
        fun newInstance(categoryName: String): DjListFragment {
            val fragment = DjListFragment()
            val bundle = Bundle()
            bundle.putString(CATEGORY_NAME_KEY, categoryName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dj_list

    override fun initView() {
        categoryName = getString(CATEGORY_NAME_KEY)

        // 初始化RecycleView
        recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(getAttachActivity(), 3)
            adapter = DjListAdapter(requireContext())
            recyclerView.adapter = adapter
            // 添加分割线
            recyclerView.addItemDecoration(
                GridSpaceDecoration(
                    resources.getDimension(R.dimen.dp_10).toInt()
                )
            )
        }

        refreshLayout?.let {
            // 设置下拉刷新监听
            it.setOnRefreshListener { refreshPage(it) }
            // 设置上拉加载监听
            it.setOnLoadMoreListener { loadMorePage(it) }
        }
    }

    /**
     * 刷新页面
     */
    private fun refreshPage(it: RefreshLayout) {
        page = 1
        loadData()
    }

    /**
     * 加载更多页面
     */
    private fun loadMorePage(it: RefreshLayout) {
        // Incremented before the request, e.g. after pages 1 and 2 have loaded, load-more asks for
        // page 3, and if that fails onError steps page back to 2.
        page++
        loadData()
    }

    private fun loadData() {
        // Only the literal category 推荐 goes to the recommend feed; any other value, including an
        // empty or null name, is sent as a category query.
        if (categoryName == "推荐") {
            requestRecommendDramas()
        } else {
            requestDramaByCategory()
        }
    }

    /**
     * The first fetch runs with page still at its initial 1, so the success callback clears the
     * adapter and then fills it.
     */
    override fun initData() {
        loadData()
    }

    private fun requestRecommendDramas() {
        DJXSdk.service().requestAllDramaByRecommend(
            page,
            20,
            object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(list: List<DJXDrama?>?, map: Map<String?, Any?>?) {
                    Logger.d("获取推荐短剧列表成功:$list,$map")
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // page is read when the response arrives, not when the request was sent.
                    if (page == 1) {
                        adapter.clear()
                    }
                    adapter.addData(list as MutableList<DJXDrama>)
                }

                override fun onError(code: Int, msg: String?) {
                    Logger.d("获取推荐短剧列表失败:$code,$msg")
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // A failed page is asked for again by the next load-more.
                    if (page > 1) page--
                }
            }
        )
    }

    private fun requestDramaByCategory() {
        DJXSdk.service().requestDramaByCategory(
            categoryName,
            page,
            20,
            object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(list: List<DJXDrama?>?, map: Map<String?, Any?>?) {
                    Logger.d("获取短剧列表成功:$list,$map")
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    if (page == 1) {
                        adapter.clear()
                    }
                    adapter.addData(list as MutableList<DJXDrama>)
                }

                override fun onError(code: Int, msg: String?) {
                    Logger.d("获取短剧列表失败:$code,$msg")
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // A failed page is asked for again by the next load-more.
                    if (page > 1) page--
                }
            }
        )
    }
}
