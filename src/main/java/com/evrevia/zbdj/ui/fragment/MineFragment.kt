/*
 * Shows the user's profile page: the saved user's details, earnings totals fetched from the
 * server, a banner ad and a menu of entries that open other screens. Each onResume redraws from
 * the locally saved user, fires four independent GET requests whose callbacks fill their own text
 * views, and at most once every 30 seconds swaps the banner ad. Views are looked up lazily by id
 * and reached through nullable getters. The bannerAd field is shared by the load, show and release
 * steps: a new ad is adopted only while the field is empty, so the old one must be released first.
 * onDestroy releases whatever ad remains.
 */
package com.evrevia.zbdj.ui.fragment

import logging.Logger
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.AppPrefs
import manager.UserManager
import com.hjq.http.EasyHttp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.TitleBarFragment
import com.evrevia.zbdj.http.api.UserInfoApi
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.http.model.UserData
import com.evrevia.zbdj.ui.activity.BrowserActivity
import com.evrevia.zbdj.ui.activity.HomeActivity
import com.evrevia.zbdj.ui.activity.SettingActivity
import com.evrevia.zbdj.ui.activity.ViewFavorActivity
import com.evrevia.zbdj.ui.activity.ViewHistoryActivity
import com.evrevia.zbdj.ui.adapter.ViewHistoryMineAdapter
import com.hjq.http.listener.HttpCallback
import org.json.JSONObject
import com.blankj.utilcode.util.ScreenUtils
import aop.SingleClick

class MineFragment : TitleBarFragment<HomeActivity>() {
    private lateinit var viewHistoryMineAdapter: ViewHistoryMineAdapter
    companion object {

        fun createInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Inverts the base class result, so this page reports the opposite title bar state from what
     * TitleBarFragment gives.
     */
    override fun isTitleBarHidden(): Boolean {
        return !super.isTitleBarHidden()
    }

    /**
     * Epoch milliseconds of the last banner refresh; starting at 0 means the first onResume always
     * passes the 30 second check.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Banner ad owned by this fragment, or null; showBannerAd adopts a new ad only while this is
     * null, and releaseBannerAd destroys and clears it.
     */
    private var bannerAd: TTNativeExpressAd? = null

    /**
     * Each view is found on first access and the result, null included, is kept, so the first
     * access must come after the layout exists.
     */
    private val avatarViewLazy = lazy { findViewById<ImageView>(R.id.iv_avatar) }
    private val nicknameViewLazy = lazy { findViewById<TextView>(R.id.tv_nickname) }
    private val userIdViewLazy = lazy { findViewById<TextView>(R.id.tv_user_id) }

    private val totalRmbViewLazy = lazy { findViewById<TextView>(R.id.tv_totalRMB) }
    private val totalCoinViewLazy = lazy { findViewById<TextView>(R.id.tv_totalCoin) }
    private val qbRmbViewLazy = lazy { findViewById<TextView>(R.id.tv_qb_rmb) }
    private val jrRmbViewLazy = lazy { findViewById<TextView>(R.id.tv_jr_rmb) }
    private val zrRmbViewLazy = lazy { findViewById<TextView>(R.id.tv_zr_rmb) }
    private val byRmbViewLazy = lazy { findViewById<TextView>(R.id.tv_by_rmb) }
    private val syRmbViewLazy = lazy { findViewById<TextView>(R.id.tv_sy_rmb) }
    private val vipIconViewLazy = lazy { findViewById<ImageView>(R.id.tv_user_vip) }

    private val adContainerLazy = lazy { findViewById<ViewGroup>(R.id.ad_tab_express_view) }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment
    }

    override fun initView() {
        // Every id registered here has a matching branch in handleClick.
        setOnClickListener(
            R.id.mine_vip, R.id.btn_dialog_custom_ok,
            R.id.item_set,
            R.id.item_lljl,
            R.id.item_wdsc,
            R.id.item_txmx,
            R.id.item_szmx,
            R.id.item_yhxy,
            R.id.item_yszc,
            R.id.item_yqhy,
            R.id.item_yjfk,
            R.id.item_lxkf,
            R.id.iv_avatar,
            R.id.item_wfjs,
        )

        // Hidden at start; refreshUserInfo shows it for a VIP level and hides it otherwise.
        getVipIconView()?.visibility = View.GONE
    }

    override fun initData() {

    }

    /**
     * Builds a request for a single ad whose express view is the screen width in pixels by
     * adHeight, with the given slot code id and deep links allowed.
     */
    private fun createAdSlot(codeId: String,adHeight:Float): AdSlot {
        val screenWidth = ScreenUtils.getScreenWidth()
        return AdSlot.Builder()
            .setCodeId(codeId) //广告位id
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(screenWidth.toFloat(), adHeight)
            .build()
    }

    override fun onResume() {
        super.onResume()

        // Draws the locally saved user at once, before any server reply arrives.
        refreshUserInfo()

        // The four requests below are independent; each callback writes only to its own views, so
        // the order in which replies arrive does not matter.
        EasyHttp.get(this)
            .api(UserInfoApi())
            .request(object : HttpCallback<HttpData<UserData>>(this) {

                override fun onSucceed(data: HttpData<UserData>) {
                    // A null payload saves nothing, but the views are still redrawn from the saved
                    // user.
                    data.getData()?.let {
                        // 相对路径的头像补全为完整地址
                        val avatar = it.avatar
                        // Any avatar without "http" is treated as a path under the base URL: base
                        // "X/" and avatar "/a.png" become "X/a.png" once the trailing slash is
                        // dropped.
                        if(avatar!=null && !avatar.contains("http")){
                            it.avatar=AppPrefs.baseUrl.removeSuffix("/") + it.avatar
                        }
                        // Saved before refreshUserInfo runs so the redraw reads the new data.
                        UserManager.saveUser(it)
                    }
                    refreshUserInfo()
                }
            })

        EasyHttp.get(this)
            .api("api/app/user-bill/summary/time-period?currency=rmb")
            .request(object : HttpCallback<JSONObject>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: JSONObject) {
                    // A reply without a data key leaves the previous amounts on screen.
                    if (!data.has("data")) return
                    // Placeholders are written first; the parsed amounts below replace them.
                    getJrRmbView()?.text = "0.0"
                    getZrRmbView()?.text = "0.0"
                    getByRmbView()?.text = "0.0"
                    getSyRmbView()?.text = "0.0"
                    val amounts = data.getJSONObject("data") ?: return
                    // Each amount is rounded to one decimal and every ".0" removed: 12.0 gives
                    // "12.0" then "12", 3.46 gives "3.5", and 3.04 gives "3.0" then "3".
                    getJrRmbView()?.text = String.format("%.1f", amounts.getDouble("todayAmount")).replace(".0","")
                    getZrRmbView()?.text = String.format("%.1f", amounts.getDouble("yesterdayAmount")).replace(".0","")
                    getByRmbView()?.text = String.format("%.1f", amounts.getDouble("thisMonthAmount")).replace(".0","")
                    getSyRmbView()?.text = String.format("%.1f", amounts.getDouble("lastMonthAmount")).replace(".0","")
                }
            })

        EasyHttp.get(this)
            .api("api/app/user-bill/sumAmount?currency=coin")
            .request(object : HttpCallback<JSONObject>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: JSONObject) {
                    if (!data.has("data")) return
                    // The coin total gets a label prefix and the same trimming, so 150.0 shows as
                    // 150 after the label.
                    getTotalCoinView()?.text ="金币："+  String.format("%.1f", data.getDouble("data")).replace(".0","")
                }
            })

        EasyHttp.get(this)
            .api("api/app/user-bill/sumAmount?currency=rmb")
            .request(object : HttpCallback<JSONObject>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: JSONObject) {
                    if (!data.has("data")) return
                    // The one RMB total fills two views with the same text.
                    getTotalRmbView()?.text = String.format("%.1f", data.getDouble("data")).replace(".0","")
                    getQbRmbView()?.text = String.format("%.1f", data.getDouble("data")).replace(".0","")
                }
            })

        // 距上次刷新超过 30 秒才重新加载广告
        val currentTime = System.currentTimeMillis()
        val elapsedMillis = currentTime - lastRefreshTime
        // Resuming 20 s after the last refresh skips this block and resuming 31 s after runs it;
        // the timestamp moves even when ads are hidden.
        if (elapsedMillis >= 30000) {
            lastRefreshTime = currentTime

            if (!AppPrefs.isAdHidden) {
                // The load waits one second; if getAttachActivity returns null by then, nothing is
                // loaded.
                Handler(Looper.getMainLooper()).postDelayed({
                    val act = getAttachActivity() ?: return@postDelayed
                    loadNativeExpressAd(act, "YOUR_AD_CODE_ID", 0f)
                }, 1000)

                // Runs at once, before the delayed load, so bannerAd is null when the new ad
                // reaches showBannerAd and is adopted rather than ignored.
                releaseBannerAd()
            }
        }
    }

    private fun refreshUserInfo() {
        // Each line reads the saved user again; with no saved user the nickname text is set to
        // null and shows empty.
        getNicknameView()?.text = UserManager.getUser()?.nickName
        getUserIdView()?.text = "会员ID：" + UserManager.getUser()?.userId
        getAvatarView()?.let {
            // The placeholder image shows while the avatar loads and again if loading fails; the
            // image is centre-cropped, then cut to a circle.
            Glide.with(this)
                .load(UserManager.getUser()?.avatar)
                .placeholder(R.mipmap.my_tx_icon)
                .error(R.mipmap.my_tx_icon)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(it)
        }

        val level = UserManager.getUser()?.vipLevel
        // No saved user, or no level, counts as no VIP.
        getVipIconView()?.visibility = if ((level ?: 0) > 0) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when no ad is held; otherwise destroys the SDK ad, forgets it and empties the
     * container so its view does not stay on screen.
     */
    private fun releaseBannerAd() {
        if (bannerAd != null) {
            bannerAd?.destroy()
            bannerAd = null
            getAdContainer()?.removeAllViews()
        }
    }

    override fun onDestroy() {
        // Destroys any ad still held before the fragment itself is torn down.
        releaseBannerAd()
        super.onDestroy()
    }

    private fun getAdContainer(): ViewGroup? {
        return adContainerLazy.value
    }

    private fun getByRmbView(): TextView? {
        return byRmbViewLazy.value
    }

    private fun getJrRmbView(): TextView? {
        return jrRmbViewLazy.value
    }

    private fun getNicknameView(): TextView? {
        return nicknameViewLazy.value
    }

    private fun getQbRmbView(): TextView? {
        return qbRmbViewLazy.value
    }

    private fun getSyRmbView(): TextView? {
        return syRmbViewLazy.value
    }

    private fun getTotalCoinView(): TextView? {
        return totalCoinViewLazy.value
    }

    private fun getTotalRmbView(): TextView? {
        return totalRmbViewLazy.value
    }

    private fun getAvatarView(): ImageView? {
        return avatarViewLazy.value
    }

    private fun getUserIdView(): TextView? {
        return userIdViewLazy.value
    }

    /**
     * Fetches drama history through the DJX service; failures are shown as a toast and logged, and
     * a successful list is cast to a mutable list and handed to viewHistoryMineAdapter.
     */
    private fun loadDramaHistory() {
        DJXSdk.service().getDramaHistory(1, 20, object : IDJXService.IDJXDramaCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                toast(errMsg)
                Logger.d("获取短剧列表失败:$errCode,$errMsg")
            }

            override fun onSuccess(
                dramaList: List<DJXDrama?>?,
                extraData: MutableMap<String?, Any?>?
            ) {
                Logger.d("获取短剧列表成功:${dramaList},${extraData}")
                viewHistoryMineAdapter.setData(dramaList as MutableList<DJXDrama>)

            }
        })
    }

    private fun getVipIconView(): ImageView? {
        return vipIconViewLazy.value
    }

    private fun getZrRmbView(): TextView? {
        return zrRmbViewLazy.value
    }

    /**
     * A new TTAdNative is created from the given activity for each load.
     */
    private fun loadNativeExpressAd(activity: Activity,codeId:String,adHeight:Float) {
        // 创建 TTAdNative 对象
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // 调用 loadNativeExpressAd，在回调中获取 TTNativeExpressAd 列表
        ttAdNative.loadNativeExpressAd(createAdSlot(codeId,adHeight), object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Logger.d("广告加载失败")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                if (ads != null && ads.size > 0) {
                    // Only the first returned ad is used; showBannerAd attaches the listeners
                    // before render() is called, so the render result reaches
                    // AdInteractionListener, which puts the view into the container.
                    showBannerAd(activity, ads[0], getAdContainer())
                    ads[0].render()
                }
            }
        })
    }

    /**
     * Adopts the ad only if none is held; an ad arriving while another is held gets no listeners
     * from this code, so its render never reaches the container.
     */
    private fun showBannerAd(act: Activity, bannerAd: TTNativeExpressAd?, container: ViewGroup?) {
        if (this.bannerAd != null) return
        this.bannerAd = bannerAd

        // When rendering succeeds, this listener replaces the container's children with the ad's
        // view.
        bannerAd?.setExpressInteractionListener(AdInteractionListener(bannerAd, container))

        // Picking a dislike option empties the container, while bannerAd stays set until
        // releaseBannerAd runs.
        this.bannerAd?.setDislikeCallback(act, DislikeListener(container))
    }

    @SingleClick
    override fun onClick(view: View) {
        handleClick(view)
    }

    private fun handleClick(view: View) {
        // Most entries open BrowserActivity with a page key and a boolean flag, while settings,
        // favourites and history open their own activities; getAttachActivity()!! throws if no
        // activity is attached when a click arrives.
        when (view.id) {
            R.id.iv_avatar -> {
                BrowserActivity.start(getAttachActivity()!!, "MineInfo",false)
            }
            R.id.item_set -> {
                startActivity(SettingActivity::class.java)
            }

            R.id.mine_vip -> {
                BrowserActivity.start(getAttachActivity()!!, "MineInterests",true)
            }

            R.id.item_wdsc -> startActivity(ViewFavorActivity::class.java)
            R.id.item_lljl -> {
                startActivity(ViewHistoryActivity::class.java)
            }
            R.id.item_yhxy -> {
                BrowserActivity.start(getAttachActivity()!!, "UserAgreement",false)
            }
            R.id.item_yszc -> {
                BrowserActivity.start(getAttachActivity()!!, "PrivacyPolicy",false)
            }
            R.id.item_yjfk -> {
                BrowserActivity.start(getAttachActivity()!!, "MineOpinion",false)
            }
            R.id.item_lxkf -> {
                BrowserActivity.start(getAttachActivity()!!,"Customer",false)
            }
            R.id.item_yqhy -> {
                BrowserActivity.start(getAttachActivity()!!, "MinePromotion",true)
            }
            R.id.item_szmx -> {
                BrowserActivity.start(getAttachActivity()!!, "IncomeHistory",false)
            }
            R.id.item_wfjs -> {
                BrowserActivity.start(getAttachActivity()!!, "AppIntroduction",false)
            }
            R.id.item_txmx -> {
                BrowserActivity.start(getAttachActivity()!!, "WithdrawHistory",false)
            }

            R.id.btn_dialog_custom_ok -> {
                BrowserActivity.start(getAttachActivity()!!,"Rmb",false)
            }
        }
    }

}
