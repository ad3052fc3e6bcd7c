/*
 * Handles the ad's dislike menu: choosing any reason removes every child of the given container,
 * while showing or cancelling the menu does nothing.
 */
package com.evrevia.zbdj.ui.activity

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike

class DislikeListener(private val group: ViewGroup?) : TTAdDislike.DislikeInteractionCallback {

    override fun onShow() {
    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        // 点击不喜欢后，移除广告界面
        group?.removeAllViews()
    }

    override fun onCancel() {

    }
}
