/*
 * Hosts the home screen: five pager pages switched from a bottom navigation list, plus a banner
 * ad, a pending-withdrawal check and saving a Base64 image. Pages (initData) and tabs (initView)
 * are added in the same order, so a tab position is also a page index; switchToFragment moves
 * both, while switchToPage moves only the pager. onResume reloads the banner at most once every 30
 * seconds and checks for a pending withdrawal on every resume. A pending order opens a dialog
 * whose listener reaches WeChat through the API object held in the companion. The current page
 * index is saved and restored with instance state.
 */
package com.evrevia.zbdj.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hjq.http.listener.HttpCallback
import com.blankj.utilcode.util.ThreadUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.app.AppFragment
import com.evrevia.zbdj.http.api.UserInfoApi
import com.evrevia.zbdj.http.api.HsTokenApi
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.http.model.UserData
import com.evrevia.zbdj.ui.adapter.NavigationAdapter
import com.evrevia.zbdj.ui.fragment.BrowserFragment
import com.evrevia.zbdj.ui.fragment.HomeFragment
import com.evrevia.zbdj.ui.fragment.MessageFragment
import com.evrevia.zbdj.ui.fragment.MineFragment
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.FragmentPagerAdapter
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dialog.MessageDialog
import com.hjq.http.EasyHttp
import logging.Logger
import manager.ActivityManager
import manager.UserManager
import org.json.JSONObject
import com.blankj.utilcode.util.ScreenUtils
import toast.ToastUtils
import token.TokenProvider
import app.util.AppPrefs
import app.util.RapidClickGuard
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

/**
 * desc   : 首页界面
 */
class HomeActivity : AppActivity(), NavigationAdapter.OnNavigationListener {
    /**
     * Lazy lookups; they are nullable, so every use goes through ?. and a missing view turns the
     * call into a no-op.
     */
    private val adContainer: ViewGroup? by lazy { findViewById(R.id.ad_tab_banner_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_home_pager) }
    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rv_home_navigation) }

    private var navigationAdapter: NavigationAdapter? = null
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    /**
     * Time of the last banner reload; starting at 0 means the first onResume always passes the
     * 30000 ms check.
     */
    private var lastResumeTime= 0L

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    /**
     * Page order 0–4 must match the tab order in initView, so a tab position is also a pager
     * index.
     */
    override fun initData() {
        val adapter = FragmentPagerAdapter<AppFragment<*>>(this)
        adapter.addFragment(MessageFragment.create())
        adapter.addFragment(HomeFragment.create())
        adapter.addFragment(BrowserFragment.newInstance( "Welfare",true))
        adapter.addFragment(BrowserFragment.newInstance( "GroupChat",false))
        adapter.addFragment(MineFragment.createInstance())
        viewPager?.adapter = adapter
        // Must be assigned before onNewIntent below, which switches pages only when pagerAdapter
        // is non-null.
        pagerAdapter = adapter
        // 初始化当前的 Fragment 位置
        onNewIntent(intent)
        //获取个人信息
        EasyHttp.get(this).api(UserInfoApi()).request(object : HttpCallback<HttpData<UserData>>(this) {
            // The user is stored only when the response carries a non-null payload; otherwise the
            // stored user is left as it is.
            override fun onSucceed(data: HttpData<UserData>) {
                val user = data.getData()
                if (user != null) {
                    UserManager.saveUser(user)
                }
            }
        })

        // The token from TokenProvider is posted to HsTokenApi; success is only logged, and no
        // other result is handled here.
        TokenProvider.getInstance("YOUR_APP_ID").getToken().let {
            EasyHttp.post(this).api(HsTokenApi().apply { setToken(it) }).request(object : HttpCallback<HttpData<JSONObject>>(this) {
                override fun onSucceed(data: HttpData<JSONObject>) {
                    Logger.d("设置hstoken")
                }
            })
        }
    }

    /**
     * Item order must match the page order in initData; switchToPage and switchToFragment accept
     * only positions 0–4.
     */
    override fun initView() {
        val adapter = NavigationAdapter(this)
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_sortVideo),
                ContextCompat.getDrawable(this, R.drawable.home_tab_sortvideo_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_sortPlayoff),
                ContextCompat.getDrawable(this, R.drawable.home_tab_sortplayoff_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_welfare),
                ContextCompat.getDrawable(this, R.drawable.home_tab_task_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_group),
                ContextCompat.getDrawable(this, R.drawable.home_tab_group_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_tab_me_selector)
            )
        )
        adapter.setOnNavigationListener(this)
        navigationView?.adapter = adapter
        navigationAdapter = adapter
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            // 指定导航栏背景颜色
            .navigationBarColor(R.color.white)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 切换到指定的 Fragment
        pagerAdapter?.let {
            // Maps the fragment class passed in the intent to its page index; switchToFragment
            // ignores -1 and any value outside 0–4.
            switchToFragment(it.getFragmentIndex(getSerializable<Class<out AppFragment<*>>>(FRAGMENT_CLASS_KEY)))
        }
    }

    /**
     * Navigation callback: positions 0–4 move the pager and return true, and any other position
     * returns false and changes nothing; unlike switchToFragment, it does not update the adapter's
     * selected item.
     */
    override fun switchToPage(position: Int): Boolean {
        when (position) {
            0, 1, 2, 3, 4 -> {
                viewPager?.currentItem = position
                return true
            }
        }
        return false
    }
    /**
     * The ad currently shown; while it is non-null, showBannerAd drops new ads, and only
     * destroyBannerAd clears it.
     */
    private var bannerAd: TTNativeExpressAd? = null

    /**
     * Width is the full screen width in pixels and height comes from the caller, so onResume's
     * call asks for screen-width × 250 px.
     */
    private fun createAdSlot(codeId: String,adHeight:Int): AdSlot {
        val adWidth = ScreenUtils.getScreenWidth()
        // 创建广告位
        val adSlot = AdSlot.Builder()
            .setUserID(UserManager.getUser()?.userId.toString())
            .setCodeId(codeId) //广告槽位的id 必传参数
            .setImageAcceptedSize(adWidth, adHeight) // px单位 必传
            .build()
        return adSlot
    }
    /**
     * 加载横幅广告
     */
    fun loadBannerAd(act: Activity, codeId:String,adHeight:Int) {
        // A new TTAdNative is created for each load; of the returned list, only the first ad is
        // shown, and an empty or null list shows nothing.
        TTAdSdk.getAdManager().let {
            val mTTAdNative: TTAdNative = it.createAdNative(act)
            // 加载Banner广告
            mTTAdNative.loadBannerExpressAd(createAdSlot(codeId,adHeight), object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Logger.d("广告加载失败")
                }
                override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {
                    if (adList?.isNotEmpty() == true) {
                        // 展示广告
                        this@HomeActivity.showBannerAd(act, adList[0],adContainer)
                    }
                }
            })
        }
    }
    /**
     * Does nothing when no ad is held; otherwise it destroys the ad, clears the field so the next
     * load can show, and empties the container.
     */
    fun destroyBannerAd() {
        bannerAd?.let {
            it.destroy()
            bannerAd = null
            adContainer?.removeAllViews()
        }
    }
    /**
     * bannerAd is set before the expressAdView check, so an ad without a view still blocks later
     * ads until destroyBannerAd runs.
     */
    private fun showBannerAd(act: Activity, ad: TTNativeExpressAd,container: ViewGroup?) {

        if (bannerAd != null) {
            return
        }
        // 展示广告
        bannerAd = ad
        // 设置广告互动监听回调
        ad.setExpressInteractionListener(AdInteractionListener(ad))
        ad.setDislikeCallback(act, DislikeListener(container))
        val adView = ad.expressAdView ?: return
        container?.removeAllViews()
        container?.addView(adView)
    }
    /**
     * A response whose "msg" is present and not "no_order" is treated as a pending withdrawal; a
     * missing "msg" or "no_order" shows nothing.
     */
    fun checkWithdrawOrder(){
        EasyHttp.get(this).api("api/app/user-bill/getWithdrawOrder")
            .request(object : HttpCallback<JSONObject>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: JSONObject) {
                    if (data.has("msg") && data.getString("msg")!="no_order") {
                        // Created once and kept in the companion, so later calls and
                        // MerchantTransferListener reuse the same instance.
                        if(getWxApi()==null) {
                            setWxApi( WXAPIFactory.createWXAPI(this@HomeActivity, "YOUR_WX_APP_ID", true))
                        }
                        getWxApi()?.getWXAppSupportAPI()?.let {
                            // A WeChat version at or above OPEN_BUSINESS_VIEW_SDK_INT gets a
                            // dialog that cannot be cancelled and hands the response to
                            // MerchantTransferListener; a lower version gets only an upgrade hint.
                            if (it >= Build.OPEN_BUSINESS_VIEW_SDK_INT) {
                                MessageDialog.MessageDialogBuilder(this@HomeActivity)
                                    .setTitle("提示")
                                    .setMessage("您有提现金额待领取，请前往微信领取")
                                    .setCancel(null)
                                    .setCancelable(false).setConfirm("前往领取")
                                    .setListener(MerchantTransferListener(data))
                                    .show()
                            } else {
                                MessageDialog.MessageDialogBuilder(this@HomeActivity)
                                    .setTitle("提示")
                                    .setMessage("您的微信版本太低，请先去应用市场升级微信")
                                    .setCancel(null)
                                    .setConfirm("知道了")
                                    .setListener(OutdatedWeChatListener())
                                    .show()
                            }
                        }
                    }
                }
            })
    }
    /**
     * 保存图片到相册
     */
    fun saveBase64Image(base64Image: String) {
        // Saves into a subfolder of the public Pictures directory; the result of mkdirs is not
        // checked, so a folder that cannot be created surfaces as a write failure in the try
        // block.
        val directory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)
            val appDir = File(directory, "YourAppFolder")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }

        // The millisecond timestamp gives each save its own name, e.g. image_<millis>.png.
        val fileName = "image_${System.currentTimeMillis()}.png"
        val file = File(appDir, fileName)

        // Any failure while decoding, writing or broadcasting shows the failure toast.
        try {
            // 将 Base64 字符串转换为字节数组
            val decodedBytes = Base64.decode(base64Image, Base64.DEFAULT)
            // Invalid Base64 makes decode throw, and bytes that are not an image make
            // decodeByteArray return null, so compress then throws; both land in the catch and
            // show the failure toast.
            val decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            FileOutputStream(file).use { fos ->
                decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                // The file is written as lossless PNG whatever format the input bytes had; the
                // quality value 100 has no effect on PNG.
                fos.flush()
            }

            // 通知媒体库更新
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))

            ToastUtils.show("图片已保存到相册")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show("保存图片失败")
        }
    }
    /**
     * 保存图片到相册
     */
    fun saveBase64ImageAsync(base64Image: String) {
        // The decode and file write still run on the main thread; runOnUiThread only makes sure
        // the call happens there.
        ThreadUtils.runOnUiThread {
            saveBase64Image(base64Image)
        }
    }
    /**
     * -1 marks an unknown fragment class; only 0–4 change the page and the highlighted tab, and
     * any other value is ignored.
     */
    fun switchToFragment(fragmentIndex: Int) {
        if (fragmentIndex == -1) {
            return
        }
        when (fragmentIndex) {
            0, 1, 2, 3, 4 -> {
                viewPager?.currentItem = fragmentIndex
                navigationAdapter?.setSelectedPosition(fragmentIndex)
            }
        }
    }
    override fun onBackPressed() {
        // When isRapidClick reports false, only the exit hint is shown; when true, the task goes
        // to the background and all activities are finished 300 ms later.
        if (!RapidClickGuard.isRapidClick()) {
            // 提示用户再按一次返回键退出应用
            toast(R.string.home_exit_hint)
        } else {
            moveTaskToBack(false)
            // 关闭所有界面
            postDelayed({ ActivityManager.getInstance().finishAllActivities() }, 300)

        }
    }
    /**
     * Detaching both adapters and the navigation listener drops their references back to this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 必须移除监听，否则会内存泄露
        viewPager?.adapter = null
        navigationView?.adapter = null
        navigationAdapter?.setOnNavigationListener(null)
    }

    /**
     * getInt returns 0 when the key is missing, which selects the first page.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // 销毁时，恢复上一个 Fragment 的位置
        switchToFragment(savedInstanceState.getInt(FRAGMENT_INDEX_KEY))
    }

    override fun onResume() {
        super.onResume()
        val currentTimeMillis = System.currentTimeMillis()
        // Reloads at most once per 30 s: resumes at 0 s and 40 s both reload, while a resume at 10
        // s is skipped but still runs checkWithdrawOrder.
        if (currentTimeMillis-lastResumeTime>=30000){
            lastResumeTime=currentTimeMillis
            if(!AppPrefs.isAdHidden){
                //恢复时，显示广告
                Handler(Looper.getMainLooper()).postDelayed({
                    loadBannerAd(this@HomeActivity, "YOUR_BANNER_CODE_ID", 250)
                }, 1000)
                destroyBannerAd()
            }
        }

        //检查是否有待领取的提现金额
        checkWithdrawOrder()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 当前的 Activity 被回收时，保存上一个 Fragment 的位置
        viewPager?.let {
            // Saved under FRAGMENT_INDEX_KEY and read back in onRestoreInstanceState.
            outState.putInt(FRAGMENT_INDEX_KEY, it.currentItem)
        }
    }

    companion object {

        // Fragment 索引的键
        const val FRAGMENT_INDEX_KEY = "fragmentIndex"
        const val FRAGMENT_CLASS_KEY = "fragmentClass"
        /**
         * Shared by every HomeActivity instance; it stays null until checkWithdrawOrder finds a
         * pending order.
         */
        private var wxApi:IWXAPI?=null

        fun getWxApi():IWXAPI? = wxApi

        fun setWxApi(api:IWXAPI?){
            wxApi = api
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<out AppFragment<*>>? = MessageFragment::class.java) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(FRAGMENT_CLASS_KEY, fragmentClass)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
