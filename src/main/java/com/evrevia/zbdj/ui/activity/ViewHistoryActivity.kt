/*
 * Shows the user's drama viewing history from the DJX SDK as a paged list with pull-to-refresh and
 * load-more. initView attaches a ViewHistoryAdapter to the RecyclerView and sets the refresh
 * listeners, and initData requests the first page. Every request goes through loadDramaHistory,
 * which reads the shared page counter. Its callback clears the adapter for page 1, appends the
 * results and switches the status layout between empty and complete.
 */
package com.evrevia.zbdj.ui.activity

import logging.Logger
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
import status.StatusHost

class ViewHistoryActivity : AppActivity(), StatusHost {

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.refresh)
    }
    private val statusLayoutView: StatusLayout? by lazy {
        findViewById(R.id.status_layout)
    }

    private val recyclerView: RecyclerView? by lazy {
        findViewById(R.id.dj_list)
    }

    /**
     * Assigned only inside initView when the RecyclerView is found, and the callbacks use it
     * unguarded, so it must be set before any load result arrives.
     */
    private lateinit var viewHistoryAdapter: ViewHistoryAdapter
    /**
     * One-based page number shared by every request, with 1 meaning a fresh list.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_view_history
    }

    override fun initView() {
        setTitle("我的足迹")
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            viewHistoryAdapter = ViewHistoryAdapter(this)
            it.adapter = viewHistoryAdapter
        }

        refreshLayout?.let {

            it.setOnRefreshListener {
                page = 1
                loadDramaHistory()
            }

            it.setOnLoadMoreListener {
                // The counter moves before the request, so onError can step it back on failure.
                page++
                loadDramaHistory()
            }
        }
    }

    override fun initData() {
        loadDramaHistory()
    }

    /**
     * Hands the status layout to StatusHost, which uses it for showEmpty and showComplete.
     */
    override fun getStatusLayout(): StatusLayout? {
        return statusLayoutView
    }

    private fun loadDramaHistory() {
        // Requests 20 items per page, so load-more after page 2 asks for items 41 to 60.
        DJXSdk.service().getDramaHistory(
            page, 20,
            object : IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    toast(msg)
                    Logger.d("获取短剧列表失败:$code,$msg")
                    // A failed page is asked for again by the next load-more.
                    if (page > 1) page--
                    refreshLayout?.finishRefresh()
                    // Both finish calls run whichever gesture started the load, so neither spinner
                    // is left running.
                    refreshLayout?.finishLoadMore()

                }

                override fun onSuccess(
                    dramaInfoList: List<DJXDrama>?,
                    extra: MutableMap<String, Any>?
                ) {
                    Logger.d("获取短剧列表成功:$dramaInfoList,$extra")
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) viewHistoryAdapter.clearData()
                    viewHistoryAdapter.addData(dramaInfoList as MutableList<DJXDrama>)

                    // Checks the adapter's total count, not the new page, so an empty later page
                    // leaves earlier rows on screen.
                    if (viewHistoryAdapter.getCount() == 0) {
                        showEmpty()
                        return
                    }
                    showComplete()
                }
            }
        )
    }
}
