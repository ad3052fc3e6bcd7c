/*
 * Hosts web pages in a scrolling WebView and exposes a JavaScript bridge named "Android" that
 * pages use to request banner, full-screen and reward-video ads, open new browser screens, show
 * toasts, log out and save images. Each ad follows the same path: build an AdSlot, load it through
 * the ad SDK, then show it from the cached or loaded callback with an interaction listener
 * attached. The reward listeners copy eCPM, network name and slot id into orderData and send an
 * order event back to the page through evaluateJavascript. orderData, orderNos and listMode are
 * shared by bridge calls, listeners and submitOrder, and listMode decides whether order numbers
 * are taken one at a time from a queue. Nested client classes handle SSL errors, URL schemes, JS
 * dialogs, geolocation prompts and file picking, while lifecycle events registered through
 * observeLifecycle drive resume, pause and destroy.
 */
package com.evrevia.zbdj.widget

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.util.AppPrefs
import app.util.PermissionCallback
import manager.UserManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.evrevia.zbdj.R
import com.evrevia.zbdj.ui.activity.BrowserActivity
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.evrevia.zbdj.ui.activity.ImageSelectActivity
import com.evrevia.zbdj.ui.activity.VideoSelectActivity
import com.hjq.base.BaseActivity
import com.hjq.base.BaseDialog
import com.hjq.widget.layout.NestedScrollWebView
import torrivel.TorriVelModel
import dialog.MessageDialog
import dialog.PromptDialog
import dialog.TipDialog
import logging.Logger
import permission.PermissionGroups
import permission.PermissionRequest
import org.json.JSONObject
import com.blankj.utilcode.util.ScreenUtils
import toast.ToastUtils
import action.ActivityAware
import java.io.File
import java.util.ArrayList

/**
 *    desc   : 网页浏览控件
 */
@SuppressLint("SetJavaScriptEnabled")
class BrowserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.webViewStyle, defStyleRes: Int = 0) : NestedScrollWebView(context, attrs, defStyle, defStyleRes), LifecycleEventObserver, ActivityAware {
    //穿山甲
    private var expressAd: TTNativeExpressAd? = null
    /**
     * Holds the full-screen ad from showFullScreenAd until destroyFullScreenAd releases its
     * mediation manager and sets it back to null.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Banner host view. ExpressAdListener adds the rendered banner here and destroyBannerAd
     * empties it; while it is null, a rendered banner is never attached.
     */
    private var adContainer: ViewGroup? = null
    /**
     * Reward video most recently passed to showRewardAd. destroyRewardAd releases it and clears
     * the field, so a later show replaces it.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    //优先接单标识
    var listMode: Boolean = false
    /**
     * Set to false in init and to true by submitOrder. It is public so the owning screen can read
     * it.
     */
    var fullScreenAdPending: Boolean? = null
    //当前加载的广告类型
    var adType: Int? = null
    /**
     * Last value given to applyRouterName.
     */
    private var routerName: String? = null
    /**
     * Parsed from the page's "data" for "JiLi"/"JiLi2", replaced by an empty model for
     * "NormalJiLi", filled in by the reward listeners and cleared by submitOrder.
     */
    var orderData: TorriVelModel? = null   //订单数据
    /**
     * Queue made by splitting advanceNo on commas in "JiLi2". In list mode each reward ad show
     * takes its first entry; for "A1,A2" the first show sends A1, the second A2 and any later show
     * sends null.
     */
    private var orderNos: MutableList<String>? = null

    /**
     * The companion init runs once, when the class is first loaded. AppPrefs.isDebugMode is read
     * only at that moment, and the setting then applies to every WebView in the process.
     */
    companion object {
        init {
            WebView.setWebContentsDebuggingEnabled(AppPrefs.isDebugMode)
        }
    }

    init {
        // Turns on file access, geolocation, JavaScript, script-opened windows and DOM storage.
        // MIXED_CONTENT_ALWAYS_ALLOW lets http subresources load inside https pages.
        settings.apply {
            setAllowFileAccess(true)
            setGeolocationEnabled(true)
            setJavaScriptEnabled(true)
            //设置允许JS弹窗
            setJavaScriptCanOpenWindowsAutomatically(true)
            setLoadsImagesAutomatically(true)
            //开启本地 DOM 存储功能
            setDomStorageEnabled(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        //JS与安卓协议
        this.addJavascriptInterface(object {
            // Page messages are JSON with a required "type" string, and this method dispatches on
            // that string. Unknown types are ignored. A malformed payload or a missing "type"
            // makes JSONObject throw out of the bridge call. Bridge methods run on a WebView
            // background thread, not the main thread.
            @JavascriptInterface
            fun notify(json: String) {
                val jo = JSONObject(json)
                when (jo.getString("type")) {
                    //全屏广告
                    "ChaPing" -> {
                        // false means the SIM and adb checks run without their dialogs. If either
                        // check fails, the message is dropped.
                        if (!checkAdAllowed(false)) return
                        // Marks the current ad as full-screen. Only init sets any other value (0).
                        adType = 1
                        // getActivity()!! throws if the view is not inside an Activity. The same
                        // holds for every branch below that uses it.
                        loadFullScreenAd(getActivity()!!)
                    }
                    //关闭广告
                    "HideChaPing" -> {
                        destroyFullScreenAd()
                    }
                    //底部广告
                    "BottomBanner" -> {
                        if (!checkAdAllowed(false)) return
                        // The top and bottom banners share one code id. Only the requested height
                        // differs: 200 here and 250 for "TopBanner".
                        loadBannerAd(getActivity()!!, "103539156",200)
                    }
                    //顶部广告
                    "TopBanner" -> {
                        if (!checkAdAllowed(false)) return
                        loadBannerAd(getActivity()!!, "103539156",250)
                    }
                    //关闭广告
                    "HideBanner" -> {
                        // destroyBannerAd changes views, so it is posted to the view's UI thread
                        // instead of running on the bridge thread.
                        post { destroyBannerAd() }
                    }
                    //激励视频
                    "JiLi" -> {
                        // Reward requests run the same checks, but with their dialogs shown.
                        if (!checkAdAllowed(true)) return
                        // With listMode off, sendOrderToWeb sends orderData's own advanceNo rather
                        // than taking one from a queue.
                        listMode = false
                        // Without "data", the previous orderData is kept and reused for this ad.
                        if (jo.has("data")) orderData = TorriVelModel.fromJson(jo.getString("data"))
                        loadRewardVideoAd(getActivity()!!, "103522028")
                    }
                    //激励视频
                    "JiLi2" -> {
                        if (!checkAdAllowed(true)) return
                        // List mode makes each reward show take the next order number from
                        // orderNos.
                        listMode = true
                        if (jo.has("data")){
                            orderData = TorriVelModel.fromJson(jo.getString("data"))
                            // If advanceNo is null, orderNos becomes null and every order number
                            // sent is null.
                            orderNos = orderData?.advanceNo?.split(",")?.toMutableList()
                        }
                        loadRewardVideoAd(getActivity()!!, "103522863")
                    }
                    //激励视频
                    "NormalJiLi" -> {
                        if (!checkAdAllowed(true)) return
                        listMode = false
                        // Gives the listeners an empty model to fill in. With no advanceNo, the
                        // order number sent to the page is null.
                        orderData = TorriVelModel()
                        loadRewardVideoAd(getActivity()!!, "103522481")
                    }
                    //微信提现
                    "WxWithdraw" -> {
                    }
                    //H5内跳转
                    "push" -> {
                        // Opens a new browser screen for the given router name. The third argument
                        // is true here and false for "pushAndNoReflash".
                        BrowserActivity.start(getActivity()!!, jo.getString("routerName"), true)
                    }
                    "pushAndNoReflash" -> {
                        BrowserActivity.start(getActivity()!!, jo.getString("routerName"), false)
                    }
                    //提示
                    "toast" -> {
                        ToastUtils.show(jo.getString("msg"))
                    }
                    //登录过期，重新登录
                    "goLogin" -> {
                        // Logs the user out, then shows the expiry toast.
                        AppPrefs.logout(true)
                        ToastUtils.show("登录过期，请重新登录")
                    }
                    "backToMain"-> getActivity()?.finish()
                    "back"-> getActivity()?.finish()
                }
            }

            // Asks the host activity for storage permissions, then passes the base64 image to that
            // activity's own saver. Only BrowserActivity and HomeActivity are handled; any other
            // host, or no host, does nothing.
            @JavascriptInterface
            fun saveImageToGallery(base64Image: String) {
                getActivity()?.let { act ->
                    if (act is BrowserActivity) {
                        PermissionRequest.with(act)
                            .permissions(*PermissionGroups.StoragePermissions.permissions)
                            .request(
                                object : PermissionCallback() {
                                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                        // The image is saved only when every requested permission
                                        // was granted. A partial grant neither saves nor shows a
                                        // toast.
                                        if (all){
                                            act.saveImageFromPost(base64Image)
                                        }
                                    }

                                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                        // On denial the base callback runs first, then a toast
                                        // asks the user to enable storage access.
                                        super.onDenied(permissions, never)
                                        ToastUtils.show("请打开APP的存储权限")
                                    }
                                }
                            )
                    } else if (act is HomeActivity) {
                        PermissionRequest.with(act)
                            .permissions(*PermissionGroups.StoragePermissions.permissions)
                            .request(
                                object : PermissionCallback() {
                                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                        if (all){
                                            act.saveBase64ImageAsync(base64Image)
                                        }
                                    }

                                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                        super.onDenied(permissions, never)
                                        ToastUtils.show("请打开APP的存储权限")
                                    }
                                }
                            )
                    }
                }
            }
        }, "Android")
        // Scrollbars are hidden, and the ad state gets its starting values after the bridge is
        // registered.
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        fullScreenAdPending = false
        adType = 0
    }


    /**
     * 加载banner
     */
    private fun loadBannerAd(activity:Activity?,codeId:String,adHeight:Int){
        // Requests one express banner sized by buildBannerAdSlot. When it loads, the first ad is
        // bound and rendered, and ExpressAdListener places the rendered view into adContainer.
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        ttAdNative.loadNativeExpressAd(buildBannerAdSlot(codeId,adHeight), object : TTAdNative.NativeExpressAdListener {
            //请求成功回调
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                ads?.let {
                    // An empty or null list is ignored.
                    if (it.size > 0) {
                        val bannerAd = it[0]
                        // Binding comes before render() so the interaction listener is in place
                        // when render success or failure is reported.
                        bindExpressAd(activity, bannerAd, adContainer)
                        bannerAd.render()
                    }
                }
            }
            /**
             * 请求失败回调
             * @param code 错误码
             * @param message 错误信息
             */
            override fun onError(code: Int, message: String?) {
                // Load failures are only logged; nothing is reported to the page.
                Logger.d("广告加载失败")
            }

        })
    }

    /**
     * 加载激励视频
     */
    private fun loadRewardVideoAd(activity: Activity?,codeId: String) {
        // Playback starts only from the cached callback that carries the ad, so the video is shown
        // once it is fully cached. On load failure the user sees a toast and the page is not told.
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adNative.loadRewardVideoAd(buildRewardAdSlot(codeId), object : TTAdNative.RewardVideoAdListener {
            //广告缓存成功回调
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                showRewardAd(activity, ttRewardVideoAd)
            }
            /**
             * 广告加载失败回调
             * @param errorCode 错误码
             * @param errorMsg 错误信息
             */
            override fun onError(errorCode: Int, errorMsg: String?) {
                ToastUtils.show("红包已被抢空")
            }

            // The no-argument cached callback and the plain load callback are ignored.
            override fun onRewardVideoCached() { }
            override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd?) { }
        })
    }

    /**
     * 加载全屏广告
     */
    fun loadFullScreenAd(activity: Activity) {
        // The ad is shown only from the cached callback. Load errors are ignored without any
        // message.
        val fullAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        fullAdNative.loadFullScreenVideoAd(buildFullScreenAdSlot(),object : TTAdNative.FullScreenVideoAdListener {
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            }
            override fun onError(code: Int, message: String?) {}
            //缓存成功回调
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                showFullScreenAd(activity,ad)
            }
            override fun onFullScreenVideoCached() {}
        })
    }

    /**
     * 设置广告容器
     */
    fun setAdContainer(container: FrameLayout?) {
        // A null container is ignored, so the previous container stays in use.
        container?.let { adContainer = it }
    }

    /**
     * 设置广告容器
     */
    fun setAdContainerLayout(container:FrameLayout?) {
        container?.let { adContainer = it }
    }

    /**
     * Typed replacement for the deprecated setWebChromeClient. Passing null removes the chrome
     * client.
     */
    fun setBrowserChromeClient(client: BrowserChromeClient?) {
        super.setWebChromeClient(client)
    }

    /**
     * For null, a plain WebViewClient is installed instead of none, so links keep loading inside
     * this WebView rather than being handed to another app.
     */
    fun setBrowserViewClient(client: BrowserWebViewClient?) {
        if (client == null) {
            super.setWebViewClient(WebViewClient())
        } else {
            super.setWebViewClient(client)
        }
    }

    /**
     * After registration, onStateChanged receives the owner's events until the view is destroyed.
     */
    fun observeLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Only "GroupChat" does anything beyond storing the name. It preloads reward ads for the two
     * code ids used by "JiLi2" and "JiLi", so later loadRewardVideoAd calls for those ids can be
     * served from the SDK's cache.
     */
    fun applyRouterName(routerName: String?) {
        this.routerName = routerName
        if (routerName == "GroupChat") {
            // The preload request carries an empty AdSlot; the code ids are given in the list
            // below.
            val adSlot = AdSlot.Builder().build()
            val codeIds: MutableList<String> = ArrayList()
            codeIds.add("103522863") //代码位 Id
            codeIds.add("103522028") //代码位 Id
            val information = MediationPreloadRequestInfo(
                7, //激励视频类型
                adSlot,
                codeIds
            )
            val adInfos: MutableList<IMediationPreloadRequestInfo> = ArrayList()
            adInfos.add(information)

            val preAdNum = 2 //预缓存广告的数量
            val waterfallInterval = 2 //预缓存的间隔时间
            TTAdSdk.getMediationManager().preload(
                getActivity(),
                adInfos,
                preAdNum,
                waterfallInterval
            )
        }

    }

    /**
     * 渲染banner
     */
    private fun bindExpressAd(act: Activity?, bannerAd: TTNativeExpressAd?, container: ViewGroup?) {
        // A second banner while one is bound is not shown; it is released at once.
        if (expressAd != null) {
            bannerAd?.destroy()
            return
        }
        // The ad is kept so destroyBannerAd can release it later. The listeners receive the
        // container that was current at bind time.
        expressAd = bannerAd
        bannerAd?.let {
            it.setExpressInteractionListener(ExpressAdListener(it, container))
            bannerAd.setDislikeCallback(act, DislikeListener(container))
        }
    }

    /**
     * 渲染全屏广告
     */
    private fun showFullScreenAd(act:Activity?,ad: TTFullScreenVideoAd?){
        // The ad is stored before the ready check, so "HideChaPing" can still destroy it when it
        // was never shown.
        fullScreenVideoAd = ad
        ad?.let {
            // If mediation reports the ad is not ready, no listener is set and nothing is shown.
            if (it.mediationManager.isReady) {
                it.setFullScreenVideoAdInteractionListener(FullScreenAdListener(it, this))
                it.showFullScreenVideoAd(act)
            }
        }
    }

    /**
     * 显示激励视频
     */
    private fun showRewardAd(act: Activity?, ttRewardVideoAd: TTRewardVideoAd?) {
        // Without an activity, nothing is stored or shown. Otherwise the main listener and the
        // play-again listener are attached before showRewardAd.
        act?.let {
            rewardVideoAd = ttRewardVideoAd
            ttRewardVideoAd?.let { ad ->
                if (ad.mediationManager.isReady) {
                    ad.setRewardAdInteractionListener(RewardAdListener(ad, this))
                    ad.setRewardPlayAgainInteractionListener(
                        RewardPlayAgainListener(
                            ad,
                            this
                        )
                    )
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {

                        }
                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                        }
                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                        }
                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                        }
                        override fun onInstalled(fileName: String?, appName: String?) {
                            // An app install that starts from the ad also marks the reward as
                            // valid.
                            orderData?.isRewardValid = true
                        }
                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {

                        }
                    })
                    ad.showRewardVideoAd(act)
                }
            }
        }
    }


    /**
     * Returns the URL the current load started from, before redirects, and falls back to the
     * current URL when that is null.
     */
    override fun getUrl(): String? {
        val originalUrl = super.getOriginalUrl()
        return originalUrl ?: super.getUrl()
    }

    /**
     * Builds the order event for the page. Example: listMode true, orderNos ["A1","A2"] and ecpm
     * 12.5 give {"adAmount":12.5,"orderNo":"A1"} and leave ["A2"]. Missing values are sent as JSON
     * null.
     */
    private fun sendOrderToWeb() {
        var orderNo: String? = null
        if (listMode) {
            // removeFirstOrNull returns null once the queue is empty or was never set.
            orderNo = orderNos?.removeFirstOrNull()
        } else {
            orderNo = orderData?.advanceNo
        }
        val adAmount = orderData?.ecpm
        val jsonParams = JSONObject()
            .put("adAmount", adAmount ?: JSONObject.NULL)
            .put("orderNo", orderNo ?: JSONObject.NULL)
            .toString()
        // 切换到主线程执行
        post { dispatchAdvanceOrderEvent(jsonParams) }
    }

    private fun dispatchAdvanceOrderEvent(jsonParams: String) {
        // JSONObject.quote turns the JSON text into a JS string literal, so the page function
        // receives a string it must parse. Example: {"a":1} arrives as "{\"a\":1}".
        evaluateJavascript("window.handleAdvanceOrderEvent(${JSONObject.quote(jsonParams)})", null)
    }


    /**
     * Runs on ON_DESTROY. Loading stops, history is cleared, both clients are detached and child
     * views removed before destroy(). The view must not be used afterwards.
     */
    fun onDestroy() {
        // 停止WebView的所有活动
        this.stopLoading()
        // 清除WebView历史记录
        this.clearHistory()
        setBrowserChromeClient(null)
        setBrowserViewClient(null)
        this.removeAllViews()
        // 释放WebView资源
        this.destroy()
    }

    /**
     * [androidx.lifecycle.LifecycleObserver]
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_STOP, not ON_PAUSE, pauses the WebView. Events other than resume, stop and destroy
        // are ignored.
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_STOP -> onPause()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> {}
        }
    }

    /**
     * Still works, but the deprecation points callers to setBrowserChromeClient.
     */
    @Deprecated("请使用 {@link BrowserChromeClient}", ReplaceWith("super.setWebChromeClient(client)", "com.hjq.widget.layout.NestedScrollWebView"))
    override fun setWebChromeClient(client: WebChromeClient?) {
        super.setWebChromeClient(client)
    }

    /**
     * Still works, but the deprecation points callers to setBrowserViewClient.
     */
    @Deprecated("请使用 {@link BrowserViewClient}", ReplaceWith("super.setWebViewClient(client)", "com.hjq.widget.layout.NestedScrollWebView"))
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
    }

    /**
     * 构建Banner广告请求参数
     */
    private fun buildBannerAdSlot(codeId:String,adHeight:Int): AdSlot {
        // The requested width is the screen width from ScreenUtils, and the height is whatever the
        // caller passes. When no user is logged in, userId.toString() sends the text "null".
        val screenWidth = ScreenUtils.getScreenWidth()
        return AdSlot.Builder()
            .setUserID(UserManager.getUser()?.userId.toString())//用户id,必填参数
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)//请求广告数量
            .setExpressViewAcceptedSize(screenWidth.toFloat(), adHeight.toFloat()) //期望模板广告view的size,单位dp
            .build()
    }

    /**
     * 构建全屏广告请求参数
     */
    private fun buildFullScreenAdSlot(): AdSlot {
       // Uses a fixed code id, vertical orientation and unmuted sound. The user id follows the
       // same rule as in the banner slot.
       return AdSlot.Builder()
           .setUserID(UserManager.getUser()?.userId.toString())//用户id,必填参数
           .setCodeId("103522027") //广告位id
           .setOrientation(TTAdConstant.VERTICAL)
           .setMediationAdSlot(
               MediationAdSlot.Builder()
                   .setMuted(false)
                   .build()
           )
           .build()
    }

    /**
     * 构建激励视频广告请求参数
     */
    private fun buildRewardAdSlot(codeId: String): AdSlot {
        // The current orderData is sent serialized under "gromoreExtra", so it must be set before
        // loading. The bridge branches assign it before they call loadRewardVideoAd. A null
        // orderData sends a null extra.
        return AdSlot.Builder()
            .setUserID(UserManager.getUser()?.userId.toString())//用户id,必填参数
            .setCodeId(codeId) //广告位id
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setRewardName("激励奖励").setRewardAmount(1)
                    .setExtraObject(
                        "gromoreExtra", orderData?.let { TorriVelModel.toJson(it) }
                    )
                    .build()
            )
            .build()
    }

    /**
     * 销毁激励视频
     */
    private fun destroyRewardAd() {
        // Releases the mediation manager and clears the field. A second call does nothing because
        // the field is then null.
        rewardVideoAd?.apply {
            mediationManager?.destroy()
            rewardVideoAd = null
        }
    }

    /**
     * Releases the reward ad, saves the order, opens a browser screen at the order's router name
     * without refresh, then clears orderData. A second call before orderData is set again throws
     * at orderData!!.
     */
    fun submitOrder(){
        destroyRewardAd()
        fullScreenAdPending = true
        UserManager.saveOrder(orderData!!)
        BrowserActivity.start(getActivity()!!, orderData!!.routerName, false)
        orderData = null
    }


    /**
     * 销毁全屏广告
     */
    private fun destroyFullScreenAd() {
        // Releases the full-screen ad's mediation manager and clears the field. Calling it with no
        // ad does nothing.
        fullScreenVideoAd?.apply {
            mediationManager?.destroy()
            fullScreenVideoAd = null
        }
    }

    /**
     * 销毁Banner
     */
    private fun destroyBannerAd(){
        // Runs only while a banner is bound. It releases the ad, clears the field so the next load
        // can bind, and empties the container.
        if (expressAd != null) {
            expressAd?.destroy()
            expressAd = null
            adContainer?.removeAllViews()
        }
    }

    /**
     * 验证广告
     */
    fun checkAdAllowed(showDialog:Boolean): Boolean {
        // The SIM check runs first. If it fails, the adb check never runs, so at most one dialog
        // appears.
        if(!AppPrefs.checkSimCard(context,showDialog)) return false
        if(!AppPrefs.checkAdbDisabled(context,showDialog)) return false
        return true
    }

    /**
     * 激励视频交互
     */
    private inner class RewardAdListener(private val ad: TTRewardVideoAd, private val view: BrowserView) : TTRewardVideoAd.RewardAdInteractionListener {
        //广告展示回调
        override fun onAdShow() {
            ad.mediationManager?.apply {
                if (showEcpm != null) {
                    val ecpm = showEcpm.ecpm
                    view.orderData?.ecpm = ecpm.toDouble()
                    val sdkName = showEcpm.sdkName //展示广告的adn名称
                    view.orderData?.sdkName = sdkName
                    val slotId = showEcpm.slotId //多阶广告中代码位 Id 信息
                    view.orderData?.slotId = slotId
                    view.sendOrderToWeb()
                }
            }
        }
        //视频播放完成回调
        override fun onVideoComplete() {}
        //视频播放失败回调
        override fun onVideoError() {
            // A playback error releases the ad whatever the mode.
            view.destroyRewardAd()
        }
        //跳过视频回调，视频播放未完成
        override fun onSkippedVideo() {
            // In list mode the ad is kept on skip. It is released only by a path that runs with
            // listMode false, such as the play-again listener.
            if (!view.listMode) view.destroyRewardAd()
        }
        //广告关闭回调
        override fun onAdClose() {
            // Close follows the same list-mode rule as skip.
            if (!view.listMode) view.destroyRewardAd()
        }
        //视频播放完成回调，并返回验证信息
        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        }
        //激励视频播放过程中的奖励发放回调
        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            // Only a valid reward sets the flag; an invalid one leaves the earlier value as it
            // was.
            if (isRewardValid) {
                view.orderData?.isRewardValid = true
            }
        }
        //视频栏点击广告回调
        override fun onAdVideoBarClick() {
        }
    }

    /**
     * 重新激励视频交互
     */
    private inner class RewardPlayAgainListener(private val ad: TTRewardVideoAd, private val view: BrowserView) : TTRewardVideoAd.RewardAdInteractionListener {
        //广告展示回调
        override fun onAdShow() {
            // Each replay show sends another order event, so in list mode every replay takes the
            // next queued order number.
            ad.mediationManager?.apply {
                if (showEcpm != null) {
                    val ecpm = showEcpm.ecpm
                    view.orderData?.ecpm = ecpm.toDouble()
                    val sdkName = showEcpm.sdkName //展示广告的adn名称
                    view.orderData?.sdkName = sdkName
                    val slotId = showEcpm.slotId //多阶广告中代码位 Id 信息
                    view.orderData?.slotId = slotId
                    view.sendOrderToWeb()
                }
            }
        }
        //视频播放完成回调
       override fun onVideoComplete() {
           // Completion only ends list mode and keeps the ad alive.
           view.listMode = false
        }
        //视频播放失败回调
        override fun onVideoError() {
            // List mode is turned off before release so later events handle the ad in single-order
            // mode.
            view.listMode = false
            view.destroyRewardAd()
        }
        //跳过视频回调，视频播放未完成
        override fun onSkippedVideo() {
            // A skipped replay ends list mode and releases the ad.
            view.listMode = false
            view.destroyRewardAd()
        }
        //激励视频播放过程中的奖励发放回调
        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            if (isRewardValid) {
                view.orderData?.isRewardValid = true
            }
        }
        //视频播放完成回调，并返回验证信息
        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {

        }
        //广告关闭回调
        override fun onAdClose() {
            // Closing after a replay always releases the ad, unlike the main listener's close in
            // list mode.
            view.listMode = false
            view.destroyRewardAd()
        }
        //视频栏点击广告回调
        override fun onAdVideoBarClick() {
        }

    }

    /**
     * 全屏广告交互
     */
    private inner class FullScreenAdListener(private val ad: TTFullScreenVideoAd, private val view: BrowserView) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        //广告展示回调
        override fun onAdShow() {
            // The show info is read here but is not stored on orderData or sent to the page.
            ad.mediationManager?.apply {
                if (showEcpm != null) {
                    val ecpm = showEcpm.ecpm
                    val sdkName = showEcpm.sdkName //展示广告的adn名称
                    val slotId = showEcpm.slotId //多阶广告中代码位 Id 信息
                }
            }
        }
        //视频播放完成回调
        override fun onVideoComplete() {}
        //视频播放跳过回调
        override fun onSkippedVideo() { view.destroyFullScreenAd()}
        //广告点击回调
        override fun onAdVideoBarClick() {}
        //广告关闭后回调
        override fun onAdClose() {
            // Closing the full-screen ad releases it.
            view.destroyFullScreenAd()
        }

    }

    /**
     * 广告事件监听
     */
    private inner class ExpressAdListener(private val ad: TTNativeExpressAd?, private val group: ViewGroup?) : TTNativeExpressAd.ExpressAdInteractionListener {

        override fun onAdClicked(view: View?, type: Int) {
        }

        override fun onAdShow(view: View?, type: Int) {
            ad?.mediationManager?.apply {
                if(showEcpm != null){
                    val ecpm = showEcpm.ecpm //获取ecpm
                    val sdkName = showEcpm.sdkName //展示广告的adn名称
                    val slotId = showEcpm.slotId  //多阶广告中代码位 Id 信息
                }
            }
        }

        /**
         * Replaces whatever the container held with the rendered banner. Nothing happens when the
         * ad has no view or no container was bound.
         */
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            Logger.d("广告渲染成功")
            val expressView = ad?.expressAdView
            if (expressView != null) {
                group?.apply {
                    removeAllViews()
                    addView(expressView)
                }
            }
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            Logger.d("广告渲染失败")
        }
    }

    /**
     * 广告关闭事件监听
     */
    private class DislikeListener(private val group: ViewGroup?) : TTAdDislike.DislikeInteractionCallback {
        /**显示弹窗 */
        override fun onShow() {}

        /**选中不喜欢原因后，移除广告View */
        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            // Only the container is emptied. The bound ad reference stays for destroyBannerAd to
            // release.
            group?.removeAllViews()
        }
        //用户点击取消
        override fun onCancel() {}
    }

    /**
     * [android.webkit.WebViewClient]
     */
    open class BrowserWebViewClient : WebViewClient() {
        /**
         * Single hook for subclasses. On M and later, the request-based overload below reports
         * through this signature.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // 只有当页面主框架加载失败时才去回调
            if (request.isForMainFrame) {
                // Failures of subresources such as images or scripts are ignored; only main-frame
                // failures are reported.
                onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
            }
        }

        /**
         * The non-cancelable dialog decides the SSL error. Both of its buttons call cancel, so the
         * failing load never continues whichever button is pressed.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val dialog = MessageDialog.MessageDialogBuilder(view.context).setTitle(R.string.common_web_ssl_error_title).setConfirm(R.string.common_web_ssl_error_allow).setCancel(R.string.common_web_ssl_error_reject).setCancelable(false).setListener(
                object : MessageDialog.MessageDialogListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // A page whose certificate fails is never loaded: it would reach the app's bridge.
                        handler.cancel()
                    }
                    override fun onCancel(dialog: BaseDialog?) {
                        handler.cancel()
                    }
                }
            )
            dialog.show()
        }

        /**
         * Android 7.0 及以上会回调此方法
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // On N and later, the request is reduced to its URL string so both overloads follow
            // one set of rules.
            val url = request.url.toString()
            return shouldOverrideUrlLoading(view, url)
        }

        /**
         * URLs without a scheme return false and load normally. http and https are reloaded in
         * this view and tel opens a dial prompt. Any other scheme, such as "mailto:x", returns
         * true and is dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.i("WebView shouldOverrideUrlLoading：%s", url)
            val scheme = Uri.parse(url).scheme ?: return false
            when (scheme) {
                "http", "https" -> view.loadUrl(url)
                "tel" -> showCallDialog(view, url)
            }
            return true
        }

        /**
         * 显示电话拨号器
         */
        fun showCallDialog(view: WebView, url: String) {
            // The message shows the number with "tel:" removed. Confirming opens the dialer
            // prefilled with the number, without placing the call. FLAG_ACTIVITY_NEW_TASK lets the
            // start work even when the context is not an activity.
            val context: Context = view.context
            val message = String.format(view.resources.getString(R.string.common_web_call_phone_title), url.replace("tel:", ""))
            val dialog = MessageDialog.MessageDialogBuilder(context).setMessage(message).setConfirm(R.string.common_web_call_phone_allow).setCancel(R.string.common_web_call_phone_reject).setCancelable(false).setListener(
                object : MessageDialog.MessageDialogListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        val dialIntent = Intent(Intent.ACTION_DIAL)
                        dialIntent.data = Uri.parse(url)
                        dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(dialIntent)
                    }
                }
            )
            dialog.show()
        }
    }

    /**
     * [android.webkit.WebChromeClient]
     */
    open class BrowserChromeClient(val webView: BrowserView) : WebChromeClient() {

        /**
         * Without an activity the method returns and the callback is never called. Denying,
         * cancelling or granting every permission calls back with retain set to true, so the
         * decision is remembered for that origin. A partial grant calls back with nothing.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            val activity = webView.getActivity() ?: return
            MessageDialog.MessageDialogBuilder(activity).setTitle(R.string.common_web_location_permission_title).setConfirm(R.string.common_web_location_permission_allow).setCancel(R.string.common_web_location_permission_reject).setCancelable(false).setListener(
                object : MessageDialog.MessageDialogListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        PermissionRequest.with(activity)
                            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                            .permissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                            .request(object : PermissionCallback() {
                                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                                    if (all) {
                                        callback.invoke(origin, true, true)
                                    }
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    super.onDenied(permissions, never)
                                    callback.invoke(origin, false, true)
                                }
                            })
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                        callback.invoke(origin, false, true)
                    }
                }
            ).show()
        }

        /**
         * [android.webkit.WebView.setWebChromeClient]
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // Returning false with no activity leaves the alert to the WebView's default handling.
            // The page stays blocked until the dialog is dismissed, which confirms it.
            val activity = webView.getActivity() ?: return false
            TipDialog.TipDialogBuilder(activity).setIcon(R.drawable.tips_warning_ic).setMessage(message).setCancelable(false).setListener(
                object : BaseDialog.OnDismissListener {
                    override fun onDismiss(dialog: BaseDialog?) {
                        result.confirm()
                    }
                }
            ).show()
            return true
        }

        /**
         * [android.webkit.WebView.setWebChromeClient]
         */
        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // Confirm and cancel map directly to the JavaScript confirm() result. Without an
            // activity the WebView's default dialog is used.
            val activity = webView.getActivity() ?: return false
            MessageDialog.MessageDialogBuilder(activity).setMessage(message).setCancelable(false).setListener(
                object : MessageDialog.MessageDialogListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        result.confirm()
                    }
                    override fun onCancel(dialog: BaseDialog?) {
                        result.cancel()
                    }
                }
            ).show()
            return true
        }

        /**
         * [android.webkit.WebView.setWebChromeClient]
         */
        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            // Confirm returns the typed text to prompt(), and cancel returns null to the page.
            val activity = webView.getActivity() ?: return false
            PromptDialog.PromptDialogBuilder(activity).setDefaultValue(defaultValue).setMessage(message).setCancelable(false).setListener(
                object : PromptDialog.PromptDialogListener {
                    override fun onConfirm(dialog: BaseDialog?, content: String) {
                        result.confirm(content)
                    }
                    override fun onCancel(dialog: BaseDialog?) {
                        result.cancel()
                    }
                }
            ).show()
            return true
        }

        /**
         * [android.webkit.WebView.setWebChromeClient]
         */
        override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
            // Only BaseActivity hosts are supported, since they deliver results through a
            // callback. Returning true commits to calling back, which happens on selection, cancel
            // or denial.
            val activity = webView.getActivity()
            if (activity !is BaseActivity) {
                return false
            }
            PermissionRequest.with(activity).permissions(*PermissionGroups.StoragePermissions.permissions).request(object : PermissionCallback() {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        startFileChooser(activity, params, callback)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    // 清空文件回传
                    callback.onReceiveValue(null)
                }
            })
            return true
        }

        /**
         * 打开文件选择器
         */
        private fun startFileChooser(activity: BaseActivity, params: FileChooserParams, callback: ValueCallback<Array<Uri>>) {
            val intent = params.createIntent()
            val acceptTypes = params.acceptTypes
            val multiple = params.mode == FileChooserParams.MODE_OPEN_MULTIPLE
            // 如果只允许选择指定类型的文件
            if (acceptTypes != null && acceptTypes.isNotEmpty() && !TextUtils.isEmpty(acceptTypes[0])) {
                // The full type list is passed to the chooser only when the first entry is
                // non-empty.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
                if (acceptTypes.size == 1) {
                    // 只有一个过滤类型并且是图片时，跳转到图片选择界面
                    if ("image/*" == acceptTypes[0]) {
                        ImageSelectActivity.start(activity, if (multiple) Int.MAX_VALUE else 1, ImageSelectCallback(callback))
                        return
                    }
                    // 只有一个过滤类型并且是视频时，跳转到视频选择界面
                    if ("video/*" == acceptTypes[0]) {
                        VideoSelectActivity.start(activity, if (multiple) Int.MAX_VALUE else 1, VideoSelectCallback(callback))
                        return
                    }
                }
            }

            // Multiple selection is requested from the system picker only in MODE_OPEN_MULTIPLE.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
            val chooser = Intent.createChooser(intent, params.title)
            activity.startActivityForResult(chooser, FileChooserResultCallback(callback))
        }

        /**
         * 图片选择回调
         */
        private class ImageSelectCallback(private val callback: ValueCallback<Array<Uri>>) : ImageSelectActivity.ImageSelectListener {
            /**
             * Picked paths are turned into file URIs in the order the picker returned them.
             */
            override fun onSelected(data: List<String>) {
                val result = ArrayList<Uri>(data.size)
                for (file in data) {
                    result.add(Uri.fromFile(File(file)))
                }
                callback.onReceiveValue(result.toTypedArray())
            }
            override fun onCancel() {
                // 清空文件回传
                callback.onReceiveValue(null)
            }
        }

        private class VideoSelectCallback(private val callback: ValueCallback<Array<Uri>>) : VideoSelectActivity.VideoSelectListener {

            /**
             * Each video item's path is turned into a file URI.
             */
            override fun onSelected(data: List<VideoSelectActivity.VideoItem>) {
                val result = ArrayList<Uri>(data.size)
                for (file in data) {
                    result.add(Uri.fromFile(File(file.getVideoPath())))
                }
                callback.onReceiveValue(result.toTypedArray())
            }

            override fun onCancel() {
                // 清空文件回传
                callback.onReceiveValue(null)
            }
        }

        private class FileChooserResultCallback(private val callback: ValueCallback<Array<Uri>>) : BaseActivity.OnActivityCallback {
            /**
             * A single data URI takes priority over clipData. A cancelled or empty result sends an
             * empty array, not null.
             */
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                val result = ArrayList<Uri>()
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data
                    if (uri != null) {
                        // 选中了一个文件
                        result.add(uri)
                    } else {
                        val clipData = data.clipData
                        if (clipData != null) {
                            // 选中了多个文件
                            for (index in 0 until clipData.itemCount) {
                                result.add(clipData.getItemAt(index).uri)
                            }
                        }
                    }
                }
                callback.onReceiveValue(result.toTypedArray())
            }
        }

    }

}
