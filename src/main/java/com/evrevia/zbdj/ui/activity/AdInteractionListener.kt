/*
 * Receives the click, show and render callbacks for one express ad. Only render success or failure
 * is logged. On show, it reads the show-time eCPM record from the ad's mediation manager, but does
 * not keep or pass on any of its fields.
 */
package com.evrevia.zbdj.ui.activity

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import logging.Logger

class AdInteractionListener(private val ad: TTNativeExpressAd?) : TTNativeExpressAd.ExpressAdInteractionListener {
    
    override fun onAdClicked(view: View?, type: Int) {
        // 广告被点击回调
    }
    
    override fun onAdShow(view: View?, type: Int) {
        // 读取广告展示信息
        val ecpm = ad?.mediationManager?.showEcpm
        ecpm?.let { 
            it.ecpm // 广告展示价格
            it.sdkName // 广告SDK渠道名
            it.slotId // 代码位id
        }
    }
    
    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        Logger.d("广告渲染失败")
    }
    
    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        Logger.d("广告渲染成功")
    }
}
