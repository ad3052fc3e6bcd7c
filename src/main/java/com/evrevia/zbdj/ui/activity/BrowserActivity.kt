/*
 * Hosts a bundled web page in a BrowserView and talks to it through JavaScript calls. The route
 * name from the launch intent is handed to the view, and after each page load a JSON payload is
 * pushed to window.handleNativeEvent: the shared UserManager model for the "ObtainRed" route,
 * otherwise the route name and token. For that route, a URL not ending in "/" also posts a log
 * request and then clears the shared model, so the log must be sent before the clear. Each resume
 * reports a valid reward to window.handleRewardEvent. Pull-to-refresh and error retry both go
 * through reload.
 */
package com.evrevia.zbdj.ui.activity

import logging.Logger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import manager.UserManager
import torrivel.TorriVelModel
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.http.api.SortVideoApi
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.widget.BrowserView
import com.evrevia.zbdj.widget.StatusLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.util.AppPrefs
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import status.StatusHost
import aop.CheckNet
import aop.LogOp
import java.io.File
import java.io.FileOutputStream

/**
 * StatusHost is served by getStatusLayout and OnRefreshListener by onRefresh, so both refresh and
 * retry end in the same reload path.
 */
class BrowserActivity: AppActivity(), StatusHost, OnRefreshListener {

    companion object {
        private const val PATH_KEY: String = "path"
        private const val USE_REFLASHING_KEY: String = "useReflashing"

        @CheckNet
        @LogOp
        fun start(context: Context, path: String, useReflashing: Boolean) {
            // An empty path launches nothing, so the activity never opens without a route.
            if (path.isEmpty()) {
                return
            }
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(PATH_KEY, path)
            intent.putExtra(USE_REFLASHING_KEY, useReflashing)
            // 根据是否从 Activity 启动调整 intent 的 flags
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    /**
     * Views are looked up lazily on first use and typed nullable, so every access goes through a
     * safe call.
     */
    private val statusLayoutView: StatusLayout? by lazy { findViewById(R.id.hl_browser_hint) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sl_browser_refresh) }
    private val browserView: BrowserView? by lazy { findViewById(R.id.wv_browser_view) }
    private val adBannerView: FrameLayout? by lazy { findViewById(R.id.ad_banner_view) }



    override fun getLayoutId(): Int {
        return R.layout.browser_activity
    }

    override fun initView() {
        showComplete()
        browserView?.run {
            setBrowserViewClient(PageClient())
            setBrowserChromeClient(ChromeClient(this))

            setAdContainerLayout(adBannerView)

            // The route is applied before the page is loaded.
            applyRouterName(getStringExtra(PATH_KEY))

             // Every route loads the same bundled entry page. Routes differ only through
             // applyRouterName and the payload sent in onPageFinished.
             loadUrl("file:///android_asset/dist/index.html")
        }
    }

    override fun getStatusLayout(): StatusLayout? {
        return statusLayoutView
    }

    override fun initData() {
        browserView?.observeLifecycle(this)
        // Pull-to-refresh is wired only when the caller passed true. Otherwise it is disabled and
        // onRefresh is never registered.
        if (getBooleanExtra(USE_REFLASHING_KEY)) {
            refreshLayout?.setOnRefreshListener(this)
        } else {
            refreshLayout?.setEnableRefresh(false)
        }
    }
    @CheckNet
    private fun reload() {
        browserView?.reload()
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String): String {
        // Backslashes are doubled first. If quotes were escaped first, their new backslash would
        // be doubled too, and the quote would end the literal. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
    }

    inner class PageClient: BrowserView.BrowserWebViewClient() {


        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Stops the spinner started by onRefresh.
            refreshLayout?.finishRefresh()

            this@BrowserActivity.setTitle(view.title)

            if (getStringExtra(PATH_KEY) == "ObtainRed" && UserManager.torriVelModel != null) {
                // The token is refreshed from prefs before serialising, so the page receives the
                // current value.
                UserManager.torriVelModel?.token = AppPrefs.token
                val data = TorriVelModel.toJson(UserManager.torriVelModel!!)
                // Posting to the view's queue runs the script after this callback returns.
                browserView?.post{
                    browserView?.evaluateJavascript("window.handleNativeEvent('${escapeJs(data)}')", null)
                }
                // The model survives loads whose URL ends in "/", so a later load can send it
                // again. saveLog reads the model, so it runs before the clear.
                if (!url.endsWith("/")){

                    saveLog()

                    //销毁
                    UserManager.torriVelModel = null

                }



            }else{
                // Built by template without JSON escaping. For route Foo and token abc, it gives
                // {"name":"Foo","token":"abc"}, which escapeJs then fits into the quoted literal.
                val data = "{\"name\":\"${getStringExtra(PATH_KEY)}\",\"token\":\"${AppPrefs.token}\"}"
                browserView?.post{
                    browserView?.evaluateJavascript("window.handleNativeEvent('${escapeJs(data)}')", null)
                }
            }


            // Clears any loading dialog and status view after every finished load.
            hideDialog()
            showComplete()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            postAction {
                // Retry calls reload, which carries the same @CheckNet annotation as start.
                showError(object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        reload()
                    }
                })
            }
        }
    }


    inner class ChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            // Null titles and titles equal to the app name are skipped, so the title set in
            // onPageFinished stays.
            if (title != null && title != getString(R.string.app_name)) {
                this@BrowserActivity.setTitle(title)
            }
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            // A null icon leaves the current title icon in place.
            if (icon == null) {
                return
            }
            setTitleIcon(BitmapDrawable(resources, icon))
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is not reset here, so every resume while it holds sends the event again.
        if (browserView?.orderData!=null){
            if (browserView?.orderData!!.isRewardValid){
                //验证成功
                browserView?.post {
                    browserView?.evaluateJavascript("window.handleRewardEvent('{\"isOk\":true}')", null)
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        reload()

    }

    override fun onLeftClick(view: View) {
        finish()
    }

    fun saveImageFromPost(base64Image: String) {
        // Can be called from any thread; the decode and file write run on the UI thread.
        runOnUiThread { saveImage(base64Image) }
    }

    /**
     * The request fields are read from UserManager.torriVelModel when this runs, so it must be called
     * before that model is set to null.
     */
    private fun saveLog() {
        EasyHttp.post(this).api(SortVideoApi().apply {
            message =    UserManager.torriVelModel?.message
            // Ids are widened to Long. A null model leaves every model-derived field null.
            slotId = UserManager.torriVelModel?.slotId?.toLong()
            rewardSettingId = UserManager.torriVelModel?.rewardSettingId?.toLong()
            rewardName="激励红包"
            uuid = AppPrefs.uuid
        }).request(object : HttpCallback<HttpData<Void>>(this) {
            // Only success is overridden; failures fall to HttpCallback's default handling.
            override fun onSucceed(data: HttpData<Void>) {
                //提示成功
               Logger.d("保存日志成功")
            }
        })
    }

    private fun saveImage(base64String: String) {
        // 定义文件夹和文件名
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YourAppFolder")
        // If the folder still can't be created, opening the stream fails and the catch reports it.
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // A millisecond timestamp keeps each saved name distinct.
        val file = File(folder, "image_${System.currentTimeMillis()}.png")

        // 保存图片到手机
        try {
            // 解码 Base64 字符串
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)

            // 将字节数组转换为 Bitmap 对象
            val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            // use closes the stream even if compress throws. PNG is lossless, so the quality value
            // has no effect.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }

            // 通知系统更新媒体库
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
            // The scanner broadcast makes the new file appear in gallery apps.
            sendBroadcast(intent)

            // 显示保存成功提示
            toast.ToastUtils.show( "图片已保存到相册")
        } catch (e: Exception) {
            // Invalid Base64, or bytes that don't decode to a bitmap (null, then compress throws),
            // end here with the failure toast.
            e.printStackTrace()
            toast.ToastUtils.show( "保存图片失败")
        }
    }
}
