package com.evrevia.zbdj.ui.activity

import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.ui.fragment.CopyFragment

/**
 * The template's placeholder screen: it hosts CopyFragment in copy_activity's container.
 */
class CopyActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.copy_activity
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, CopyFragment.create()).commit()
    }
}
