/*
 * A minimal fragment that only gives its layout to the base class; create takes no arguments, and
 * view and data setup do nothing.
 */
package com.evrevia.zbdj.ui.fragment

import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppFragment
import com.evrevia.zbdj.ui.activity.CopyActivity

class CopyFragment : AppFragment<CopyActivity>() {

    companion object {
        fun create(): CopyFragment {
            return CopyFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.copy_fragment

    override fun initView() {
    }

    override fun initData() {
    }
}
