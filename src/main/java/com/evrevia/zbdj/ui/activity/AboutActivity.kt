/*
 * Shows the about screen with its title and a version line formatted from AppPrefs.versionName.
 */
package com.evrevia.zbdj.ui.activity

import android.widget.TextView
import app.util.AppPrefs
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity

/**
 * The app's name and the version the app reports everywhere else (AppPrefs.versionName).
 */
class AboutActivity : AppActivity() {

    /**
     * Looked up on first use; if the layout lacks the view it is null, and no version is shown.
     */
    private val versionView: TextView? by lazy { findViewById(R.id.tv_about_version) }

    override fun getLayoutId(): Int {
        return R.layout.about_activity
    }

    override fun initView() {
        setTitle(R.string.about_activity_title)
    }

    override fun initData() {
        versionView?.text = getString(R.string.about_activity_version, AppPrefs.versionName)
    }
}
