package com.evrevia.zbdj.app

import android.app.Application
import android.content.Context
import app.djx.DjxSdkHolder
import app.util.AppPrefs
import app.util.LogTagFormatter
import com.blankj.utilcode.util.Utils
import com.bytedance.sdk.dp.DPSdk
import com.evrevia.zbdj.http.model.RequestServer
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import manager.ActivityManager
import network.HttpManager
import timber.log.Timber

/**
 * The app's start: its context, the log, the activity list, the HTTP client on the
 * app's server with the stored token, the drama and feed SDKs, and the footer with which a refresh layout loads more.
 */
class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(LogTagFormatter())
        ActivityManager.getInstance().init(this)
        // what utilcodex's own manifest provider does: its utilities know the app and its top activity
        Utils.init(this)
        HttpManager.getInstance().setServer(RequestServer())
        AppPrefs.token.takeIf { it.isNotEmpty() }?.let { HttpManager.getInstance().addHeader("Authorization", it) }
        DjxSdkHolder.init(this, null)
        DPSdk.start(this) { success, message -> Timber.d("feed SDK start: $success, $message") }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getContext(): Context = instance
    }
}
