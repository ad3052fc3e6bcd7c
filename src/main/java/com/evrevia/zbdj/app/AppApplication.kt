package com.evrevia.zbdj.app

import android.app.Application
import android.content.Context
import app.util.LogTagFormatter
import manager.ActivityManager
import timber.log.Timber

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(LogTagFormatter())
        ActivityManager.getInstance().init(this)
    }

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getContext(): Context = instance
    }
}
