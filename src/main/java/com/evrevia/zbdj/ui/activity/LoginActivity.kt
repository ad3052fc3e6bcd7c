/*
 * Runs the login screen. A tap on the commit button takes one of two paths. In debug mode
 * (AppPrefs.isDebugMode) it posts the typed phone and password straight to LoginApi. Otherwise it
 * takes an invite code from the clipboard and starts a WeChat login through SocialClient, and
 * onSucceed then posts the social account id, name, invite code and device uuid. Both paths end in
 * LoginCallback, which stores the token, fires startDjxLogin and, after timed delays, shows
 * success and opens HomeActivity. KeyboardWatcher callbacks slide the form and shrink the logo
 * while the keyboard is open, and the logo's translationY tells the closing animation whether
 * anything needs undoing.
 */
package com.evrevia.zbdj.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import aop.LogOp
import aop.SingleClick

import com.hjq.http.EasyHttp

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.http.api.LoginApi
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.ui.fragment.MessageFragment
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.widget.view.SubmitButton

import dialog.MessageDialog

import com.hjq.http.listener.HttpCallback

import manager.ButtonStateManager

import okhttp3.Call

import org.json.JSONObject

import social.Platform
import social.SocialClient
import social.SocialLogin

import util.KeyboardWatcher
import app.util.AppPrefs

class LoginActivity : AppActivity(),
    SocialLogin.OnLoginListener,
    KeyboardWatcher.KeyboardStateListener,
    TextView.OnEditorActionListener {

    private val logoView: ImageView? by lazy { findViewById(R.id.iv_login_logo) }
    private val bodyLayout: ViewGroup? by lazy { findViewById(R.id.ll_login_body) }
    private val phoneInput: EditText? by lazy { findViewById(R.id.et_login_phone) }
    private val passwordInput: EditText? by lazy { findViewById(R.id.et_login_password) }
    private val commitButton: SubmitButton? by lazy { findViewById(R.id.btn_login_commit) }

    /**
     * Scale the logo shrinks to when the keyboard opens; onSoftKeyboardClosed animates from this
     * same value back to 1, so the two animations depend on it matching.
     */
    private val logoScale = 0.8f
    /**
     * Duration in milliseconds shared by every keyboard animation on this screen.
     */
    private val animDuration = 300

    /**
     * Stays null until a tap finds the marker on the clipboard, then keeps that value for the life
     * of the activity; it is sent with the social login request even when still null.
     */
    private var inviteCode: String? = null

    companion object {
        const val EXTRA_PHONE = "phone"
        const val EXTRA_PASSWORD = "password"

        @LogOp
        fun start(context: Context, phone: String?, password: String?) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(EXTRA_PHONE, phone)
            intent.putExtra(EXTRA_PASSWORD, password)
            if (context !is Activity) {
                // 如果不是 Activity 的子类实例就需要设置 FLAG_ACTIVITY_NEW_TASK 标志位
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig().navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int = R.layout.login_activity

    override fun initView() {
        setOnClickListener(commitButton)
        commitButton?.let { ButtonStateManager.with(this).setButton(it).build() }
        passwordInput?.setOnEditorActionListener(this)

        // Outside debug mode only the commit button is left visible, and onClick then takes the
        // WeChat path.
        if (!AppPrefs.isDebugMode) {
            phoneInput?.visibility = View.GONE
            passwordInput?.visibility = View.GONE
        }
    }

    override fun initData() {
        // The watcher is attached half a second after initData runs, so keyboard changes before
        // then trigger no animation.
        postDelayed({ KeyboardWatcher.with(this).setListener(this) }, 500);

        // The dialog cannot be cancelled and its only action finishes the activity, and this check
        // runs in debug mode too, so WeChat must be installed for either login path to be used.
        if (!SocialClient.isAppInstalled(this, Platform.WECHAT)) {
            MessageDialog.MessageDialogBuilder(this) //
                .setTitle("提示") //
                .setMessage("您还没有安装微信，请先去应用市场安装微信") //
                .setCancelable(false) //
                .setConfirm(getString(R.string.common_confirm)) //
                .setListener(object : MessageDialog.MessageDialogListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        finish()
                    }
                }) //
                .show();
        }

        if (AppPrefs.isDebugMode) {
            phoneInput?.setText("YOUR_ACCOUNT")
            passwordInput?.setText("YOUR_PASSWORD")
        }
    }

    override fun onRightClick(view: View) {
    }

    @SingleClick
    override fun onClick(view: View) {
        if (view == commitButton) {
            if (AppPrefs.isDebugMode) {
                // When no uuid is stored yet, the device id from SocialClient is saved if non-null
                // and then read back from AppPrefs, so the request sends whatever AppPrefs holds
                // afterwards.
                var uuid = AppPrefs.uuid
                if (uuid == "") {
                    SocialClient.getDeviceId()?.let { AppPrefs.uuid = it }
                    uuid = AppPrefs.uuid
                }

                EasyHttp.post(this)
                    .api(LoginApi().apply {
                        setPhone(phoneInput?.text.toString())
                        setPassword(passwordInput?.text.toString())
                        setUuid(uuid)
                    })
                    .request(LoginCallback(this))

                // The debug path ends here, so it never scans the clipboard or starts a WeChat
                // login.
                return
            }

            if (inviteCode == null) {
                val clipText = readClipboardText();

                // Only the first scan that finds the marker sets inviteCode, and later taps keep
                // it. The code is the text after the marker, so "口令zbdj_AB12" gives "AB12".
                if (clipText?.contains("zbdj_") == true) {
                    inviteCode = clipText.substringAfter("zbdj_")
                }
            }

            // The clipboard has already been scanned by this point, so inviteCode can be set even
            // though no login starts.
            if (packageName.endsWith(".debug")) {
                toast("debug模式不支持进行微信登录")
                return
            }
            val platform = Platform.WECHAT
            // This activity is passed as the listener, so the result comes back through onSucceed
            // or onError.
            SocialClient.login(this, platform, this)
        }
    }

    override fun onError(platform: Platform?, t: Throwable) {
        toast("第三方登录出错：${t.message}")
    }

    override fun onSucceed(platform: Platform?, data: SocialLogin.LoginData?) {
        // The social result can arrive after the user has left the screen; in that case neither
        // the avatar load nor the server request is started.
        if (isFinishing || isDestroyed) return

        when (platform) {
            Platform.QQ -> {}
            Platform.WECHAT -> {}
            else -> {}
        }

        // The WeChat avatar replaces the logo, cropped to a circle, while the server request is in
        // flight.
        logoView?.let { imageView ->
            com.evrevia.zbdj.http.glide.GlideApp.with(this)
                .load(data?.getAvatar())
                .circleCrop()
                .into(imageView)
        }

        var uuid = AppPrefs.uuid
        if (uuid == "") {
            SocialClient.getDeviceId()?.let { AppPrefs.uuid = it }
            uuid = AppPrefs.uuid
        }
        val requestApi = EasyHttp.post(this)
            .api(LoginApi().apply {
                // setPhone receives the social account id here, not a phone number.
                setPhone(data?.getId())
                setNickName(data?.getName())
                setInviteCode(inviteCode)
                setUuid(uuid)
            })
        requestApi.request(LoginCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to SocialClient so login flows that return through an activity
        // result can complete.
        SocialClient.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Body and logo both move up by the commit button's height, so a 48 px button gives
     * translationY -48. If the button is absent the shift is 0. keyboardHeight is not used.
     */
    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        // 上移 body
        bodyLayout?.let { body ->
            val moveUp = ObjectAnimator.ofFloat(body, "translationY", 0f, -(commitButton?.height?.toFloat() ?: 0f))
            moveUp.duration = animDuration.toLong()
            moveUp.interpolator = AccelerateDecelerateInterpolator()
            moveUp.start()
        }

        // 缩小 logo
        logoView?.let { imageView ->
            imageView.pivotX = imageView.width / 2f
            // The pivot sits at the bottom centre, so the logo shrinks toward its bottom edge as
            // it rises.
            imageView.pivotY = imageView.height.toFloat()

            val scaleDown = AnimatorSet()
            val scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, logoScale)
            val scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, logoScale)
            val moveUp = ObjectAnimator.ofFloat(imageView, "translationY", 0f, -(commitButton?.height?.toFloat() ?: 0f))

            scaleDown.play(moveUp).with(scaleX).with(scaleY)
            scaleDown.duration = animDuration.toLong()
            scaleDown.start()
        }
    }

    override fun onSoftKeyboardClosed() {
        // body 回到原位
        bodyLayout?.let { body ->
            val moveDown = ObjectAnimator.ofFloat(body, "translationY", body.translationY, 0f)
            moveDown.duration = animDuration.toLong()
            moveDown.interpolator = AccelerateDecelerateInterpolator()
            moveDown.start()
        }

        // logo 放大回原来大小
        logoView?.let { imageView ->
            imageView.pivotX = imageView.width / 2f
            imageView.pivotY = imageView.height.toFloat()  // 以底部为轴放大

            // A logo that never moved up, for example when the keyboard closes before any open,
            // has nothing to reverse. Without this return, the scale animation would first snap it
            // to logoScale. The body animation has already started before this point.
            if (imageView.translationY == 0f) {
                return
            }

            val scaleUp = AnimatorSet()
            val scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", logoScale, 1f)
            val scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", logoScale, 1f)
            val moveDown = ObjectAnimator.ofFloat(imageView, "translationY", imageView.translationY, 0f)

            scaleUp.play(moveDown).with(scaleX).with(scaleY)
            scaleUp.duration = animDuration.toLong()
            scaleUp.start()
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The Done key on the password field acts like a tap on commit only while the button is
        // enabled and then consumes the action; any other case returns false so the default IME
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (commitButton?.isEnabled == true) {
                onClick(commitButton!!)
                return true
            }
        }
        return false
    }

    // 登录服务器登录结果
    private class LoginCallback(private val activity: LoginActivity) : HttpCallback<HttpData<LoginApi.Bean?>>(activity) {

        override fun onSucceed(data: HttpData<LoginApi.Bean?>) {
            // The "Bearer " prefix is added here once, before the token is stored in AppPrefs.
            AppPrefs.token = "Bearer " + data.getToken()
            // The DJX sign-in is fired without waiting, so navigation to home does not depend on
            // its outcome.
            activity.startDjxLogin()
            // 延迟一秒显示成功状态，再延迟一秒跳转到首页
            activity.postDelayed({
                showSuccessAndGoHome()
            }, 1000)
        }

        override fun onFail(e: Exception?) {
            // The base class handles the failure first; the button's error state follows a second
            // later.
            super.onFail(e)
            // 延迟一秒显示失败状态
            activity.postDelayed({
                showErrorState()
            }, 1000)
        }

        private fun showErrorState() {
            activity.commitButton?.showError(3000)
        }

        private fun showSuccessAndGoHome() {
            activity.commitButton?.showSucceed()
            activity.postDelayed({
                goToHome()
            }, 1000)
        }

        override fun onEnd(call: Call) {
        }

        override fun onStart(call: Call) {
            // Progress starts with the request, and LoginCallback later replaces it with the
            // success or error state.
            activity.commitButton?.showProgress()
        }

        private fun goToHome() {
            HomeActivity.start(activity.context, MessageFragment::class.java)
            // The login activity is finished after HomeActivity starts, so Back does not return to
            // it.
            activity.finish()
        }
    }

    fun startDjxLogin() {
        // Fetches a sign value whose "msg" field is passed as the token to the DJX service login;
        // its success and error callbacks take no action.
        EasyHttp.get(this)
            .api("api/app/adreward/videoSign")
            .request(object : HttpCallback<JSONObject>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSucceed(data: JSONObject) {
                    val token: String? = data.getString("msg")
                    if (token == null) {
                        return
                    }
                    // 开始登录
                    DJXSdk.service().login(token, object : IDJXService.IDJXCallback<DJXUser> {
                        override fun onSuccess(data: DJXUser?, others: DJXOthers?) {
                            // 登录成功
                        }

                        override fun onError(errorCode: Int, errorMsg: String?) {
                            // 登录失败
                        }
                    })
                }
            })
    }

    /**
     * Returns the text of the first item of the primary clip. It returns null when there is no
     * clip or the clip has no items, and it can also be null when that item carries no text.
     */
    fun readClipboardText(): String? {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard.hasPrimaryClip()) {
            if (clipboard.primaryClip?.itemCount!! > 0) {
                val item = clipboard.primaryClip?.getItemAt(0)
                return item?.text?.toString()
            }
        }
        return null
    }
}
