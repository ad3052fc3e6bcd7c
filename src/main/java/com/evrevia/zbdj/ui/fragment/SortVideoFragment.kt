/*
 * Hosts a web page that lists short-drama categories and recommended dramas, with the data coming
 * from the DJX SDK. Each time the page finishes loading, the fragment sends the page a message
 * holding the path argument and the token. It then requests the category list and a page of
 * recommendations, wraps each result as a JSON object with "type" and "data", and passes it to
 * window.handleNativeEvent. Pull-to-refresh and the error retry both reload the page, which runs
 * the whole cycle again. http and https links open in BrowserActivity, and the web view never
 * navigates by itself.
 */
package com.evrevia.zbdj.ui.fragment

import logging.Logger
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Toast
import app.util.AppPrefs
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXUpdate
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.app.AppFragment
import com.evrevia.zbdj.ui.activity.BrowserActivity
import com.evrevia.zbdj.widget.BrowserView
import com.evrevia.zbdj.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.json.JSONArray
import org.json.JSONObject
import status.StatusHost
import aop.CheckNet
import aop.LogOp
import java.util.Locale

/**
 * @className SortVideoFragment
 */
class SortVideoFragment : AppFragment<AppActivity>(), StatusHost, OnRefreshListener{
    companion object {

        /**
         * Its value is sent to the page as "name" in the first message, and onResume compares it
         * with "SortVideo".
         */
        const val PATH_ARG = "path"
        /**
         * initData reads this flag to decide whether pull-to-refresh is installed or disabled.
         */
        const val USE_REFLASHING_ARG = "useReflashing"

        /**
         * Sets the path to "SortVideo" and turns refreshing on, so initData installs this fragment
         * as the refresh listener.
         */
        @LogOp
        fun newInstance(): SortVideoFragment {
            val fragment = SortVideoFragment()
            val bundle = Bundle()
            bundle.putString(PATH_ARG, "SortVideo")
            bundle.putBoolean(USE_REFLASHING_ARG, true)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These views are looked up lazily on first access, so they must not be read before the layout
     * is inflated; each may be null.
     */
    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.hl_browser_hint) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sl_browser_refresh) }
    private val browserView: BrowserView? by lazy { findViewById(R.id.wv_browser_view) }

    @CheckNet
    private fun reload() {
        browserView?.reload()
    }

    override fun getLayoutId(): Int {
        return R.layout.browser_fragment
    }


    override fun initView() {
        browserView?.apply {
            setBrowserViewClient(BrowserClient())
            setBrowserChromeClient(BrowserView.BrowserChromeClient(this))
            // The URL can be set through a system property, and the bundled asset page is used
            // when the property is unset.
            loadUrl(System.getProperty("zbdj.sortVideoUrl", "file:///android_asset/dist/index.html"))
        }
    }

    private fun requestData() {
        Logger.d("获取短剧推荐状态:" + DJXUpdate.getPersonRec())

        //请求分类
        DJXSdk.service().requestDramaCategoryList(object : IDJXService.IDJXDramaCategoryCallback {
            override fun onError(code: Int, msg: String?) {
                Logger.d("获取短剧分类失败:$code,$msg")
            }

            override fun onSuccess(categories: MutableList<String>?) {
                Logger.d("获取短剧分类成功:$categories")
                // A null category list still produces a "tab" message, with an empty array as its
                // data.
                var tabArray = if (categories != null) {
                    JSONArray(categories)
                } else {
                    JSONArray()
                }
                val tabParams = JSONObject().apply {
                    put("type", "tab")
                    put("data", tabArray)
                }
                // evaluateJavascript must run on the WebView's thread, so the call is posted
                // rather than made directly from the SDK callback.
                browserView?.post {
                    // Pass the JSON as an escaped JS string literal
                    browserView?.evaluateJavascript("window.handleNativeEvent(${JSONObject.quote(tabParams.toString())})", null)
                }
            }


        })
        //请求推荐短剧
        DJXSdk.service().requestAllDramaByRecommend(
            1,
            8,
            object : IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    // The SDK's error message is shown to the user as well as logged.
                    toast(msg)
                    Logger.d("获取短剧列表失败:$code,$msg")
                }

                // A null list sends no "hot" message at all, so the page gets nothing for this
                // request.
                override fun onSuccess(list: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {

                    //解析list对象
                    if (list != null) {
                        var dramaArray = JSONArray()
                        for (drama in list) {
                            val dObject = JSONObject()
                            dObject.put("title", drama.title)
                            dObject.put("id", drama.id)
                            dObject.put("type", drama.type)
                            // The episode count is sent as display text, for example a total of 20
                            // becomes "共20集".
                            dObject.put("total", "共${drama.total}集")
                            dObject.put("favoriteCount", drama.favoriteCount)
                            dObject.put("coverImage", drama.coverImage)
                            dramaArray.put(dObject)
                        }

                        val params = JSONObject().apply {
                            put("type", "hot")
                            put("data", dramaArray)
                        }
                        browserView?.post {
                            // Pass the JSON as an escaped JS string literal
                            browserView?.evaluateJavascript("window.handleNativeEvent(${JSONObject.quote(params.toString())})", null)
                        }
                    }
                    Logger.d("获取推荐短剧列表成功:$list,$map")
                }
            }
        )
    }


    /**
     * Ends the refresh spinner, pushes data into the page once it has loaded, and routes link
     * clicks.
     */
    inner class BrowserClient : BrowserView.BrowserWebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Stops the spinner that onRefresh started through reload.
            refreshLayout?.finishRefresh()

            // With the default path this yields {"name":"SortVideo","token":...}, which is quoted
            // again below before it is evaluated.
            val json =
                """{"name":"${getString(PATH_ARG)}","token":"${AppPrefs.token}"}"""
            browserView?.post {
                // Pass the JSON as an escaped JS string literal
                browserView?.evaluateJavascript("window.handleNativeEvent(${JSONObject.quote(json)})", null)
            }
            // The page's handler exists only now, so the categories and recommendations are asked for on each load.
            requestData()
            // Switches the status layout from any earlier error state back to the page content.
            showComplete()

        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // Shows the error state with a retry action that calls reload.
            post {
                showError(object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        reload()
                    }
                })
            }
        }


        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 获取协议
            val scheme = Uri.parse(url).scheme ?: return true
            // A URL with no scheme is swallowed. http and https open in BrowserActivity, and any
            // other scheme is ignored.
            when (scheme.lowercase(Locale.getDefault())) {
                "http", "https" -> BrowserActivity.start(
                    getAttachActivity()!!,
                    url,
                    true
                )
            }
            // Returning true for every URL keeps the embedded page from ever navigating away.
            return true
        }
    }

    override fun initData() {
        browserView?.observeLifecycle(this)
        // newInstance always stores true, so only fragments built with other arguments have
        // refreshing disabled.
        if (getBoolean(USE_REFLASHING_ARG)) {
            refreshLayout?.setOnRefreshListener(this)
        } else {
            refreshLayout?.setEnableRefresh(false)
        }
    }

    override fun onResume() {
        super.onResume()

        Toast.makeText(this.getAttachActivity(), AppPrefs.token, Toast.LENGTH_LONG)

        val path = getString(PATH_ARG)

        if (path == "SortVideo") {
        } else {
        }
    }

    override fun getStatusLayout(): StatusLayout {
        // Throws if the inflated layout has no hl_browser_hint view.
        return hintLayout!!
    }

    /**
     * The spinner keeps turning until the reloaded page calls onPageFinished.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

}
