package com.evrevia.zbdj.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.hjq.http.listener.OnHttpListener
import toast.ToastUtils

/**
 * The app's base page: inflates getLayoutId, then runs initView and initData once its view exists. The page keeps
 * the view it inflated and hands it back when it is made again (a pager showing the page anew), already set up, so
 * that its views looked up once stay the ones on screen. Like
 * AppActivity it shows toasts, posts to the main thread, wires clicks and reads its arguments.
 */
abstract class AppFragment<A : AppActivity> : Fragment(), View.OnClickListener, OnHttpListener<Any> {

    private val handler = Handler(Looper.getMainLooper())
    private var rootView: View? = null

    protected abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return rootView ?: inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (view === rootView) return
        rootView = view
        initView()
        initData()
    }

    @Suppress("UNCHECKED_CAST")
    fun getAttachActivity(): A? = activity as A?

    @Suppress("UNCHECKED_CAST")
    fun <V : View?> findViewById(@IdRes id: Int): V? = view?.findViewById<View>(id) as V?

    fun getString(key: String): String? = arguments?.getString(key)

    fun getBoolean(key: String): Boolean = arguments?.getBoolean(key) ?: false

    fun toast(text: CharSequence?) = ToastUtils.show(text)

    fun post(action: () -> Unit): Boolean = handler.post(action)

    fun postDelayed(action: () -> Unit, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)

    fun setOnClickListener(@IdRes vararg ids: Int) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun onClick(view: View) {}

    fun startActivity(clazz: Class<out Activity>) = startActivity(Intent(requireContext(), clazz))

    override fun onSucceed(result: Any?) {}

    override fun onFail(e: Exception?) {
        toast(e?.message)
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
