/*
 * Gives every screen shared plumbing. On setup it wires the optional title bar: the left button
 * goes back, the right button calls onRightClick, and the title text follows the activity title.
 * It then applies the status bar style. A main-thread handler runs posted actions until the screen
 * is destroyed, when pending ones are dropped and the loading dialog is dismissed. Intent readers
 * return defaults for missing extras, and a failed request becomes a toast of the exception's
 * message.
 */
package com.evrevia.zbdj.app

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.evrevia.zbdj.R
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseActivity
import com.hjq.base.BaseDialog
import com.hjq.http.listener.OnHttpListener
import dialog.LoadingDialog
import java.io.Serializable
import toast.ToastUtils

/**
 * The app's base screen: status bar, title bar (R.id.title_bar_left / title_bar_title / title_bar_right where the
 * layout has them), toasts, a main-thread handler, click wiring, intent extras and the loading dialog. Requests
 * report to it through OnHttpListener: a failure shows its message.
 */
abstract class AppActivity : BaseActivity(), View.OnClickListener, OnHttpListener<Any> {

    /**
     * Bound to the main looper, so actions posted from any thread run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built by the first showDialog and reused after that.
     */
    private var loadingDialog: BaseDialog? = null

    override fun initActivity() {
        super.initActivity()
        findViewById<View>(R.id.title_bar_left)?.setOnClickListener { onLeftClick(it) }
        findViewById<View>(R.id.title_bar_right)?.setOnClickListener { onRightClick(it) }
        findViewById<TextView>(R.id.title_bar_title)?.text = title
        // A subclass changes the status bar by overriding createStatusBarConfig; whatever it
        // returns is applied here.
        createStatusBarConfig().init()
    }

    open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this).statusBarDarkFont(true)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Keeps the title bar in step with later setTitle calls, such as a screen setting its
        // title in initView.
        findViewById<TextView>(R.id.title_bar_title)?.text = title
    }

    fun setTitleIcon(drawable: Drawable?) {
        findViewById<TextView>(R.id.title_bar_title)?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    open fun onLeftClick(view: View) {
        onBackPressed()
    }

    open fun onRightClick(view: View) {}

    fun getActivity(): Activity? = this

    fun toast(@StringRes id: Int) = ToastUtils.show(getString(id))

    fun toast(text: CharSequence?) = ToastUtils.show(text)

    /**
     * Any object is shown through its toString; null passes null on.
     */
    fun toast(any: Any?) = ToastUtils.show(any?.toString())

    fun postAction(action: () -> Unit): Boolean = handler.post(action)

    fun postDelayed(action: () -> Unit, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)

    fun setOnClickListener(vararg views: View?) {
        views.forEach { it?.setOnClickListener(this) }
    }

    fun setOnClickListener(@IdRes vararg ids: Int) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun onClick(view: View) {}

    fun startActivity(clazz: Class<out Activity>) = startActivity(android.content.Intent(this, clazz))

    fun getStringExtra(key: String): String? = intent.getStringExtra(key)

    /**
     * Missing extras read as false here, and as 0 in getInt and getLong.
     */
    fun getBooleanExtra(key: String): Boolean = intent.getBooleanExtra(key, false)

    fun getInt(key: String): Int = intent.getIntExtra(key, 0)

    fun getLong(key: String): Long = intent.getLongExtra(key, 0)

    /**
     * The cast to T is unchecked, so an extra of another type fails with a ClassCastException
     * where the caller uses the value, not here.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T : Parcelable> getParcelable(key: String): T? = intent.getParcelableExtra<Parcelable>(key) as T?

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T : Serializable> getSerializable(key: String): T? = intent.getSerializableExtra(key) as T?

    fun showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(this).setMessage(getString(R.string.common_loading)).build()
        }
        // Calling showDialog while the dialog is already showing does nothing.
        loadingDialog?.takeIf { !it.isShowing }?.show()
    }

    fun hideDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onSucceed(result: Any?) {}

    override fun onFail(e: Exception?) {
        toast(e?.message)
    }

    override fun onDestroy() {
        // Drops pending posted actions so that none of them run against a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        hideDialog()
        super.onDestroy()
    }
}
