package com.evrevia.zbdj.ui.activity

import android.widget.TextView
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity

/**
 * The app's name and the version the package manager reports for it.
 */
class AboutActivity : AppActivity() {

    private val versionView: TextView? by lazy { findViewById(R.id.tv_about_version) }

    override fun getLayoutId(): Int {
        return R.layout.about_activity
    }

    override fun initView() {
        setTitle(R.string.about_activity_title)
    }

    override fun initData() {
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        versionView?.text = getString(R.string.about_activity_version, versionName.orEmpty())
    }
}
