/*
 * Empties the given ad container when the user picks a dislike option; showing or cancelling the
 * dislike prompt does nothing.
 */
package com.evrevia.zbdj.ui.fragment

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike

// 处理广告关闭事件
class DislikeListener(private val group:ViewGroup?) : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {

    }

    override fun onCancel() {

    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        group?.removeAllViews()
    }
}
