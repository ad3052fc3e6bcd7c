package com.evrevia.zbdj.app

import android.app.Application
import android.content.Context
import app.djx.DjxSdkHolder
import app.util.AppPrefs
import app.util.LogTagFormatter
import com.blankj.utilcode.util.Utils
import com.bytedance.sdk.dp.DPSdk
import com.evrevia.zbdj.http.model.RequestServer
import manager.ActivityManager
import network.HttpManager
import timber.log.Timber

/**
 * The app's start: its context, the log, the activity list (the app's and utilcodex's), the HTTP client on the app's server with the stored
 * token, and the drama and feed SDKs.
 */
class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(LogTagFormatter())
        ActivityManager.getInstance().init(this)
        // what utilcodex's own manifest provider would do: its utilities find the app and its top activity
        Utils.init(this)
        HttpManager.getInstance().setServer(RequestServer())
        AppPrefs.token.takeIf { it.isNotEmpty() }?.let { HttpManager.getInstance().addHeader("Authorization", it) }
        DjxSdkHolder.init(this, null)
        DPSdk.start(this) { success, message -> Timber.d("feed SDK start: $success, $message") }
    }

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getContext(): Context = instance
    }
}
