/*
 * Shows the app's bundled web page inside a fragment and relays lifecycle and load events to it as
 * JSON through window.handleNativeEvent. newInstance stores a path and a refresh flag in the
 * arguments. initView wires the clients and loads the local page, and initData decides whether
 * pull-to-refresh reloads it. Links are opened elsewhere instead of in place, and load errors show
 * a retry view. For the GroupChat and Welfare paths, pause and resume are forwarded, and resume
 * also settles pending ad and order state kept on the view.
 */
package com.evrevia.zbdj.ui.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout

import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.app.AppFragment
import com.evrevia.zbdj.ui.activity.BrowserActivity
import com.evrevia.zbdj.widget.BrowserView
import com.evrevia.zbdj.widget.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import status.StatusHost
import aop.CheckNet
import aop.LogOp
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.util.AppPrefs

import java.util.Locale

import org.json.JSONObject

class BrowserFragment : AppFragment<AppActivity>(), StatusHost, OnRefreshListener {

    //　静态成员变量
    companion object {
        const val pathKey: String = "path"
        const val useReflashing_key: String = "useReflashing"

        /**
         * The path becomes both the router name applied before loading and the "name" sent to the
         * page after each load.
         */
        @LogOp
        fun newInstance(path: String, useReflashing: Boolean): BrowserFragment {
            val fragment = BrowserFragment()
            val bundle = Bundle()
            bundle.putString(pathKey, path)
            bundle.putBoolean(useReflashing_key, useReflashing)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Views are looked up lazily and nullable, so each use goes through a null check, except
     * getStatusLayout, which asserts the hint layout exists.
     */
    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.hl_browser_hint) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sl_browser_refresh) }
    private val browserView: BrowserView? by lazy { findViewById(R.id.wv_browser_view) }
    private val bannerView: FrameLayout? by lazy { findViewById(R.id.ad_banner_view) }

    /***
     * 拦截此方法检查网络，有网络时重新加载页面
     */
    @CheckNet
    private fun reload() {
        // Reached from both pull-to-refresh and the error view's retry action.
        browserView?.reload()
    }

    override fun getStatusLayout(): StatusLayout {
        return hintLayout!!
    }

    override fun initView() {
        // Leaving early when the web view is absent means the asserted calls below cannot hit
        // null.
        browserView ?: return
        browserView!!.setBrowserViewClient(BrowserWebViewClient())
        browserView!!.setBrowserChromeClient(BrowserView.BrowserChromeClient(browserView!!))
        browserView!!.setAdContainerLayout(bannerView)
        browserView!!.applyRouterName(getString(pathKey))
        // Every path loads this same asset page, and only the router name applied just before it
        // differs.
        browserView!!.loadUrl("file:///android_asset/dist/index.html")
    }

    override fun initData() {
        browserView?.observeLifecycle(this)
        // When disabled, no listener is set, so onRefresh runs only for fragments created with
        // useReflashing true.
        if (getBoolean(useReflashing_key)) {
            refreshLayout?.setOnRefreshListener(this)
        } else {
            refreshLayout?.setEnableRefresh(false)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    override fun onPause() {
        super.onPause()
        // Only these two paths get pause and resume events, and every other path skips all of
        // this.
        if (getString(pathKey) == "GroupChat" || getString(pathKey) == "Welfare") {
            val jsonParams = JSONObject().apply {
                put("type", "onPause")
            }
            // The payload serializes to {"type":"onPause"} and is placed inside single quotes in
            // the script string.
            browserView?.post { dispatchPauseEvent(jsonParams) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (getString(pathKey) == "GroupChat" || getString(pathKey) == "Welfare") {
            val jsonParams = JSONObject().apply {
                put("type", "onResume")
            }
            browserView?.post { dispatchResumeEvent(jsonParams) }
            // The pending flag is cleared before the ad loads, so one resume triggers it once, and
            // nothing loads if no activity is attached.
            if (browserView?.fullScreenAdPending == true) {
                browserView?.fullScreenAdPending = false
                getAttachActivity()?.let {
                    browserView?.loadFullScreenAd(it)
                }
            }
            // Any adType above 1, e.g. 2, is reset to 0 on each resume, while 0 and 1 are kept.
            if (browserView?.adType!! > 1) {
                browserView?.adType = 0
            }
            if (getString(pathKey) == "GroupChat") {
                // An order is submitted only when it exists, its isRewardValid is true and
                // listMode is false.
                if (browserView?.orderData != null && browserView?.orderData!!.isRewardValid && browserView?.listMode == false) {
                    browserView?.submitOrder()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.browser_fragment
    }

    fun resetViews() {

    }

    inner class BrowserWebViewClient : BrowserView.BrowserWebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A URL with no scheme is refused without loading anything.
            val scheme = Uri.parse(url).scheme ?: return true
            // http and https links open in a new BrowserActivity, and other schemes are dropped,
            // so the method returns true in every case and the WebView never leaves the local
            // page.
            when (scheme.lowercase(Locale.getDefault())) {
                "http", "https" -> {
                    BrowserActivity.start(getAttachActivity()!!, url, true)
                }
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            refreshLayout?.finishRefresh()
            // Built by string templating, e.g. {"name":"Welfare","token":"…"}, and then wrapped in
            // single quotes by evaluateNativeEvent.
            val json =
                """{"name":"${getString(pathKey)}","token":"${AppPrefs.token}"}"""
            browserView?.post { evaluateNativeEvent(json) }
            // Every finished load ends the refresh spinner and switches the status layout to
            // content.
            showComplete()
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String,
        ) {
            // Showing the error view is deferred with post, and its retry action calls reload.
            post { retryReload() }
        }

        private fun retryReload() {
            showError(object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    reload()
                }
            })
        }

        private fun evaluateNativeEvent(json: String) {
            browserView?.evaluateJavascript("window.handleNativeEvent('$json')", null)
        }
    }

    /**
     * Pause and resume use the same script call and differ only in the payload their caller
     * builds.
     */
    private fun dispatchPauseEvent(jsonParams: JSONObject) {
        browserView?.evaluateJavascript("window.handleNativeEvent('$jsonParams')", null)
    }

    private fun dispatchResumeEvent(jsonParams: JSONObject) {
        browserView?.evaluateJavascript("window.handleNativeEvent('$jsonParams')", null)
    }
}
