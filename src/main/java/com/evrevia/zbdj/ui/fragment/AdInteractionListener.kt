/*
 * Receives render and show events for one express ad and puts the ad's view into the given
 * container once it renders. onAdShow reads eCPM, SDK name and slot id from the mediation info
 * when both are present, and render failures are only logged.
 */
package com.evrevia.zbdj.ui.fragment

import logging.Logger
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class AdInteractionListener(private val ad: TTNativeExpressAd?,private val group:ViewGroup?) : TTNativeExpressAd.ExpressAdInteractionListener {

    override fun onAdClicked(view: View?, type: Int) {

    }

    override fun onAdShow(view: View?, type: Int) {
        val ecpmInfo = ad?.mediationManager

        if (ecpmInfo != null && ecpmInfo.showEcpm != null) {

            ecpmInfo.showEcpm.ecpm

            ecpmInfo.showEcpm.sdkName

            ecpmInfo.showEcpm.slotId


        }
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        Logger.d("广告渲染失败")
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        Logger.d("广告渲染成功")
        val bannerView = ad?.expressAdView
        // An ad with no view changes nothing; otherwise the container ends up holding only this
        // view.
        if (bannerView != null) {
            group?.removeAllViews()
            group?.addView(bannerView)
        }
    }
}
