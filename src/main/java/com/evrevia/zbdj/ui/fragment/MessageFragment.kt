/*
 * Embeds a video feed created by DPSdk's draw factory into fl_container, but only when the SDK
 * reports a successful start. The listener logs feed events and shows a toast with each report
 * result. When a video completes, it posts a watch log through EasyHttp with SortVideoApi. The
 * log's title and id come from the completion map.
 */
package com.evrevia.zbdj.ui.fragment

import logging.Logger
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.TitleBarFragment
import com.evrevia.zbdj.http.api.SortVideoApi
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import app.util.AppPrefs

class MessageFragment : TitleBarFragment<HomeActivity>() {

    companion object {

        fun create(): MessageFragment {
            return MessageFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.message_fragment
    }

    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    override fun initData() {
    }

    override fun initView() {
        initDrawFragment()
    }


    private fun initDrawFragment() {
        // If the SDK has not started, the container stays empty, and nothing in this class builds
        // the feed later.
        if (!DPSdk.isStartSuccess()) {
            return
        }

        val dramaFragment = DPSdk.factory()
            .createDraw(
                DPWidgetDrawParams.obtain()
                    .adOffset(49)
                    .hideClose(true, null)
                    .listener(object : IDPDrawListener() {
                        override fun onDPClose() {
                            Logger.d("onDPClose")
                        }

                        override fun onDPVideoOver(map: Map<String, Any>) {
                            Logger.d("onDPVideoOver")
                        }

                        override fun onDPVideoPlay(map: Map<String, Any>) {
                            Logger.d("onDPVideoPlay")
                        }

                        override fun onDPPageChange(pos: Int) {
                            Logger.d("onDPPageChange: $pos")
                        }

                        override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
                            Logger.d("onDPVideoCompletion")
                            // A completion with a null map sends no log.
                            map?.let { saveWatchLog(map) }
                        }

                        override fun onDPRefreshFinish() {
                            Logger.d("onDPRefreshFinish")
                        }

                        override fun onDPReportResult(isSucceed: Boolean) {
                            Logger.d("onDPReportResult")
                            if (isSucceed) {
                                toast("举报成功")
                            } else {
                                toast("举报失败，请稍后再试")
                            }
                        }
                    })
            )
            .fragment
        // replace discards any fragment already in fl_container, so a repeated initView leaves
        // only the newest feed.
        childFragmentManager.beginTransaction().replace(R.id.fl_container, dramaFragment).commit()
    }

    private fun saveWatchLog(map: Map<String, Any>?) {
        // The request and its callback are tied to this fragment through the this arguments.
        EasyHttp.post(this)
            .api(SortVideoApi().apply {
                // Both values use safe casts, so a missing key or a different type gives null. For
                // example, a group_id stored as an Int and not a Long sends a null videoId.
                videoTitle = map?.get("title") as? String
                videoId = map?.get("group_id") as? Long
                // The user id is always 0. The uuid comes from AppPrefs and is the only per-device
                // identifier sent.
                userId = 0
                videoTag = "观看短视频"
                uuid = AppPrefs.uuid
            })
            .request(object : HttpCallback<HttpData<Void>>(this){
                // Only success is handled here, and it just writes to the log.
                override fun onSucceed(data: HttpData<Void>) {
                    Logger.d("保存日志成功")
                }
            })
    }

}
