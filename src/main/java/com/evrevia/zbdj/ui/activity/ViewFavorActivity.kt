/*
 * Shows the user's favourite dramas from the DJX SDK as a paged list with pull-to-refresh and
 * load-more. page is the only paging state: refresh sets it to 1, load-more increments it, and
 * loadFavorList requests that page with 20 items. The callback stops both refresh indicators and
 * replaces the list on page 1 or appends to it otherwise. It then switches the status layout
 * between empty and content.
 */
package com.evrevia.zbdj.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.ui.adapter.ViewHistoryAdapter
import com.evrevia.zbdj.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import logging.Logger
import status.StatusHost

class ViewFavorActivity : AppActivity(), StatusHost {
    private lateinit var viewHistoryAdapter: ViewHistoryAdapter
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }
    private val statusLayoutView: StatusLayout? by lazy { findViewById(R.id.status_layout) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.dj_list) }
    /**
     * One-based page number sent with the next request; onError lowers it again after a failed
     * load-more.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_view_history
    }

    override fun initData() {
        loadFavorList()
    }
    override fun initView() {
        setTitle("我的收藏")
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            viewHistoryAdapter = ViewHistoryAdapter(this)
            it.adapter = viewHistoryAdapter
        }
        refreshLayout?.setOnRefreshListener { _ ->
            page = 1
            loadFavorList()
        }
        refreshLayout?.setOnLoadMoreListener { _ ->
            ++page
            loadFavorList()
        }
    }
    override fun getStatusLayout(): StatusLayout? {
        return statusLayoutView
    }

    fun loadFavorList() { //获取追剧列表 --- 已收藏短剧
        DJXSdk.service().getFavorList(page, 20, object : IDJXService.IDJXDramaCallback {
            override fun onError(code: Int, msg: String?) {
                toast(msg)
                // A failed page is asked for again by the next load-more.
                if (page > 1) page--
                Logger.d(
                    "获取短剧列表失败:$code,$msg"
                )
                // Both are called because the same callback serves refresh and load-more.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(djxDramas: List<DJXDrama>?, map: Map<String?, Any>?) {
                Logger.d(
                    "获取短剧列表成功:$djxDramas,$map"
                )
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Page 1 means a refresh or the first load, so the old list is dropped first:
                // after three pages (60 items), a refresh that returns 20 leaves 20.
                if (page == 1) {
                    viewHistoryAdapter.clearData()
                }
                viewHistoryAdapter.addData(djxDramas as MutableList<DJXDrama>)
                // The check uses the adapter's total, not this response, so an empty later page
                // keeps the existing items shown.
                if (viewHistoryAdapter.getCount() == 0) {
                    showEmpty()
                } else {
                    showComplete()
                }
            }
        })
    }
}
