package com.evrevia.zbdj.app

import com.gyf.immersionbar.ImmersionBar

/**
 * A page that can take the status bar over: when isStatusBarEnabled, its resume sets the status bar up for it.
 * isTitleBarHidden hides the view R.id.title_bar_title where the page has one; isSwipeEnabled tells whether the
 * page may be swiped away.
 */
abstract class TitleBarFragment<A : AppActivity> : AppFragment<A>() {

    open fun isStatusBarEnabled(): Boolean = false

    open fun isTitleBarHidden(): Boolean = false

    open fun isSwipeEnabled(): Boolean = true

    override fun onResume() {
        super.onResume()
        findViewById<android.view.View>(com.evrevia.zbdj.R.id.title_bar_title)?.visibility =
            if (isTitleBarHidden()) android.view.View.GONE else android.view.View.VISIBLE
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        }
    }
}
