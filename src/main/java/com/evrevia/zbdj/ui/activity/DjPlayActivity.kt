/*
 * Plays one short drama inside a detail fragment from the drama SDK and unlocks episodes past the
 * free ones with rewarded video ads. The SDK drives the unlock listener built in
 * setupDetailConfig. unlockFlowStart first fetches an order number. showCustomAd then loads an ad,
 * whose events come back through RewardVideoLoadListener and RewardVideoInteraction. On success,
 * unlockFlowEnd logs the unlock and asks the server for the coin reward. The callbacks share
 * advanceNo, rewardVideoAd and loadingDialog: advanceNo ties the order placed when the ad shows to
 * the later reward query, and releaseRewardAd resets the ad state.
 */
package com.evrevia.zbdj.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import logging.Logger
import manager.UserManager
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.http.api.RewardAdOrderApi
import com.evrevia.zbdj.http.api.SortVideoApi
import com.evrevia.zbdj.http.model.HttpData
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import app.util.AppPrefs
import dialog.LoadingDialog
import dialog.MessageDialog
import aop.LogOp
import org.json.JSONObject

class DjPlayActivity : AppActivity() {

    companion object {
        
        const val EXTRA_DRAMA_ID = "DRAMA_ID"
        const val EXTRA_VIEW_INDEX = "VIEW_INDEX"

        /**
         * Opens the player at viewIndex, which defaults to 1. A context that is not an Activity
         * gets FLAG_ACTIVITY_NEW_TASK, since Android needs that flag to start an activity from
         * outside an activity task.
         */
        @LogOp
        fun start(context: Context, dramaId: Long, viewIndex: Int = 1) {
            val intent = Intent(context, DjPlayActivity::class.java).apply {
                putExtra(EXTRA_DRAMA_ID, dramaId)
                putExtra(EXTRA_VIEW_INDEX, viewIndex)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Looked up lazily and nullable, so a layout without block_view is tolerated by the ?. calls;
     * it is hidden after a successful unlock.
     */
    private val blockLayout: LinearLayout? by lazy { findViewById(R.id.block_view) }

    /**
     * Both values are replaced from the launch intent in initData before the fragment is created.
     */
    private var dramaId: Long = 0
    private var viewIndex = 1
    /**
     * Assigned only by setupDetailConfig; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var detailConfig: DJXDramaDetailConfig

    // 免费集数
    private val freeSet = 6

    // 每次解锁集数
    private val lockSet = 10

    /**
     * Built on the first ad request and reused, so repeated unlocks show the same dialog instead
     * of stacking new ones.
     */
    private var loadingDialog: BaseDialog? = null
    /**
     * Non-null from ad load until releaseRewardAd; showCustomAd uses it as a busy flag.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * Order number from the server, set by fetchOrderNo and read by placeOrder, showCustomAd's
     * extra data and grantReward.
     */
    private var advanceNo: String? = null

    override fun getLayoutId(): Int = R.layout.activity_dj_play

    override fun initView() {
        
    }

    /**
     * setupDetailConfig must run before createDramaDetail, because the fragment parameters read
     * detailConfig.
     */
    override fun initData() {
        dramaId = getLong(EXTRA_DRAMA_ID)
        viewIndex = getInt(EXTRA_VIEW_INDEX)
        // 构建配置参数
        setupDetailConfig()
        // 创建短剧详情页
        val fragment = DJXSdk.factory().createDramaDetail(
            DJXWidgetDramaDetailParams.obtain(
                dramaId,
                viewIndex,
                detailConfig
            ).currentDuration(0).fromGid("-1").from(DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT)
        ).fragment
        // 请求添加进入哪个容器
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment)
            .commit()
    }

    /**
     * Listener for the unlock success dialog: confirming does nothing and cancelling only shows a
     * toast.
     */
    class CancelListener(private val activity: DjPlayActivity) : MessageDialog.MessageDialogListener {
        override fun onConfirm(dialog: BaseDialog?) {
        }
        override fun onCancel(dialog: BaseDialog?) {
            activity.toast("取消了")
        }
    }

    /**
     * 配置剧集详情参数
     */
    private fun setupDetailConfig() {
        // MODE_SPECIFIC with freeSet makes the SDK call showCustomAd for unlocks rather than
        // showing its own ad.
        detailConfig = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_SPECIFIC,
            freeSet,
            object : IDJXDramaUnlockListener {
                override fun showCustomAd(
                    drama: DJXDrama,
                    callback: IDJXDramaUnlockListener.CustomAdCallback
                ) {
                    // Either device check failing reports a failed reward right away, so the
                    // unlock ends without loading any ad.
                    if (!AppPrefs.checkSimCard(this@DjPlayActivity, true)) {
                        callback.onRewardVerify(DJXRewardAdResult(false))
                        return;
                    }
                    if (!AppPrefs.checkAdbDisabled(this@DjPlayActivity, true)) {
                        callback.onRewardVerify(DJXRewardAdResult(false))
                        return;
                    }
                    // While an ad is loading or open, a second unlock request returns here. This
                    // skips both the load and the callback. The field is cleared only by
                    // releaseRewardAd, after a close, a skip or a failed load.
                    if (rewardVideoAd != null) return
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.Builder(this@DjPlayActivity)
                            .setMessage(getString(R.string.common_loading)).build()
                    }
                    // Shown only if not already visible, which avoids a second show call on a
                    // dialog that is up.
                    loadingDialog?.takeIf { !it.isShowing }?.show()
                    // advanceNo is this unlock's order number: unlockFlowStart confirms only once
                    // fetchOrderNo has stored it.
                    val extraData =
                        "{\"message\":\"解锁短剧奖励\",\"advanceNo\":\"${advanceNo}\"}"
                    // If no user is logged in, the chain yields null and toString gives the
                    // literal text "null" as the user ID.
                    val adSlot =
                        AdSlot.Builder().setUserID(UserManager.getUser()?.userId.toString())
                            .setCodeId("YOUR_REWARD_AD_CODE_ID").setOrientation(TTAdConstant.VERTICAL)
                            .setMediationAdSlot(
                                MediationAdSlot.Builder().setMuted(false)
                                    .setExtraObject("gromoreExtra", extraData).build()
                            ).build()
                    // Loading is asynchronous; the result arrives in RewardVideoLoadListener,
                    // which holds the SDK callback to report the reward.
                    TTAdSdk.getAdManager().createAdNative(this@DjPlayActivity)
                        .loadRewardVideoAd(
                            adSlot,
                            RewardVideoLoadListener(this@DjPlayActivity, callback)
                        )
                }

                override fun unlockFlowStart(
                    drama: DJXDrama,
                    callback: IDJXDramaUnlockListener.UnlockCallback,
                    extraMap: Map<String, Any>?
                ) {
                    // Passing null only stores the order number. The order itself is placed later,
                    // in onAdShow, once the eCPM price is known. The unlock is confirmed once the
                    // number is stored, and cancelled when it cannot be had.
                    // Each ad unlocks lockSet episodes (10). The success dialog text states 10
                    // too, so the two must change together.
                    fetchOrderNo(null) { ok ->
                        callback.onConfirm(DJXDramaUnlockInfo(drama.id, lockSet, DJXDramaUnlockMethod.METHOD_AD, !ok))
                    }
                }

                override fun unlockFlowEnd(
                    drama: DJXDrama,
                    code: IDJXDramaUnlockListener.UnlockErrorStatus?,
                    map: Map<String, Any>?
                ) {
                    Logger.d("unlockFlowEnd: $drama, code: $code, map: $map")
                    // A null status means the unlock succeeded; any error status is only logged,
                    // with no log upload and no reward request.
                    if (code == null) {
                        blockLayout?.visibility = View.GONE
                        saveUnlockLog(map)
                        grantReward()
                    }
                }
            }
        )
    }

    /**
     * Asks the server for the coin amount of this order and shows it in a dialog. If data is null,
     * the message reads "null" coins, and a missing "data" key makes getString throw
     * JSONException.
     */
    private fun grantReward(){
        EasyHttp.get(this)
            .api("api/app/adreward/reward-amount?orderNo=$advanceNo")
            .request(object : HttpCallback<JSONObject>(this){
                override fun onSucceed(data: JSONObject?) {
                    getActivity()?.let {
                        MessageDialog.MessageDialogBuilder(it)
                            .setTitle("解锁成功")
                            .setMessage("成功解锁10集，并获得${data?.getString("data")}个金币")
                            .setConfirm("知道了")
                            .setCancel(null)
                            .setListener(CancelListener(this@DjPlayActivity)).show()
                    }
                }
            })
    }


    /**
     * Map values that are absent or of another type become null through the safe casts. For
     * example, a drama_id boxed as Integer is not a Long, so setDramaId receives null.
     */
    private fun saveUnlockLog(map: Map<String, Any>?) {
        // 保存解锁日志
        EasyHttp.post(this).api(
            SortVideoApi().apply {
                setTitle(map?.get("title") as? String)
                setDramaId(map?.get("drama_id") as? Long)
                setGroupId(map?.get("group_id") as? Long)
                setRemark("解锁短剧")
                setDeviceId(AppPrefs.uuid)
            }
        ).request(object : HttpCallback<HttpData<Void>>(this) {
            override fun onSucceed(data: HttpData<Void>) {
                Logger.d("保存日志成功")
            }
        })
    }

    /**
     * Has two callers. unlockFlowStart passes null, which only stores the number and reports the
     * outcome. placeOrder passes a price when no number exists yet, and the order is then placed
     * after the fetch.
     */
    private fun fetchOrderNo(cpmPrice: String?, then: ((Boolean) -> Unit)? = null) {
        EasyHttp.get(this).api("api/app/user-bill/advance/getNo")
            .request(object : HttpCallback<HttpData<JSONObject>>(this) {
                override fun onSucceed(data: HttpData<JSONObject>) {
                    // The order number is taken from the response's message field, not from its
                    // data object.
                    advanceNo = data.getMsg()
                    // advanceNo is stored first, so this placeOrder call finds a number and posts
                    // the order instead of fetching again.
                    cpmPrice?.let { placeOrder(it) }
                    then?.invoke(true)
                }
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    Logger.d("获取订单号失败")
                    // When placeOrder is the caller there is no callback, so a failure here means
                    // no order is posted for that ad.
                    then?.invoke(false)
                }
            })
    }

    /**
     * 预下单
     */
    private fun placeOrder(cpmPrice: String) {
        // No order number yet: fetch one, and fetchOrderNo's success calls back into placeOrder
        // with the same price.
        val orderNo = advanceNo ?: run {
            fetchOrderNo(cpmPrice)
            return
        }
        // 发起HTTP请求
        EasyHttp.post(this).api(
            RewardAdOrderApi().apply {
                setOrderNo(orderNo)
                // The price text is truncated, not rounded: "12.7" becomes 12; text that is not a
                // number gives a null amount.
                setAmount(cpmPrice.toDoubleOrNull()?.toInt())
            }
        ).request(object : HttpCallback<HttpData<Void>>(this) {
            override fun onSucceed(data: HttpData<Void>) {
                // 网络请求成功
                Logger.d("预下单成功")
            }
            override fun onFail(e: Exception?) {
                super.onFail(e)
                Logger.d("预下单失败")
            }
        })
    }

    /**
     * 奖励广告的监听器
     */
    class RewardVideoLoadListener(private val activity: DjPlayActivity, private val callback: IDJXDramaUnlockListener.CustomAdCallback) :
        TTAdNative.RewardVideoAdListener {
        /**
         * Releasing here clears rewardVideoAd, so a later unlock request can load a new ad.
         */
        override fun onError(code: Int, message: String?) {
            // No ad: the loading dialog goes and the unlock ends without a reward.
            activity.releaseRewardAd()
            callback.onRewardVerify(DJXRewardAdResult(false))
        }
        override fun onRewardVideoCached() {
        }
        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
        }
        /**
         * Showing starts right after load, and the interaction listener is attached first so
         * onAdShow is not missed.
         */
        override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {
            activity.rewardVideoAd = rewardVideoAd
            // 设置激励视频交互监听
            rewardVideoAd?.setRewardAdInteractionListener(RewardVideoInteraction(rewardVideoAd, activity, callback))
            // 展示广告
            rewardVideoAd?.showRewardVideoAd(activity)
        }
        /**
         * 激励视频交互
         */
        class RewardVideoInteraction(
            private val rewardVideoAd: TTRewardVideoAd,
            private val activity: DjPlayActivity,
            private val callback: IDJXDramaUnlockListener.CustomAdCallback
        ) : TTRewardVideoAd.RewardAdInteractionListener {
            /**
             * Without an eCPM value, neither the order nor onShow happens for this ad.
             */
            override fun onAdShow() {
                rewardVideoAd.mediationManager?.takeIf { it.showEcpm != null }?.let {
                    val cpm = it.showEcpm.ecpm
                    // 提交订单逻辑
                    activity.placeOrder(cpm)
                    // 展示激励广告
                    callback.onShow(cpm)
                }
            }
            override fun onAdVideoBarClick() {
                //广告的下载bar点击回调
            }
            override fun onAdClose() {
                // 激励视频关闭回调
                activity.releaseRewardAd()
            }
            override fun onVideoComplete() {
            }
            override fun onVideoError() {
            }
            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
            }
            override fun onSkippedVideo() {
                // 视频跳过
                activity.releaseRewardAd()
            }
            /**
             * The only place a reward result reaches the SDK after an ad has loaded; a valid
             * reward lets the unlock complete through unlockFlowEnd.
             */
            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {
                // 激励奖励校验
                val result = DJXRewardAdResult(isRewardValid)
                callback.onRewardVerify(result)
            }
        }
    }

    /**
     * Destroys the mediation object, clears the busy flag so the next showCustomAd can load, and
     * hides the loading dialog if it is shown.
     */
    private fun releaseRewardAd() {
        rewardVideoAd?.apply {
            mediationManager?.destroy()
            rewardVideoAd = null
        }
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
