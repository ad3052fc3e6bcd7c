/*
 * A FrameLayout that adds one full-size TextView as the hint over its other children. show stores
 * the retry listener, sets the text, raises the hint above everything and makes it visible. hide
 * clears the listener and removes the hint from layout.
 */
package com.evrevia.zbdj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Lays a hint over its content: an empty list, or an error with a retry on tap. hide() shows the content again.
 */
class StatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnRetryListener {
        fun onRetry(layout: StatusLayout)
    }

    private val hintView = TextView(context).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
        // Being clickable, the hint takes every touch while shown, even with no listener, so the
        // content below cannot be tapped.
        isClickable = true
    }
    private var retryListener: OnRetryListener? = null

    init {
        addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The listener is read at tap time, so it is whatever the latest show set.
        hintView.setOnClickListener { retryListener?.onRetry(this) }
    }

    fun show(hint: CharSequence, listener: OnRetryListener?) {
        // A null listener gives the empty case, where a tap does nothing.
        retryListener = listener
        hintView.text = hint
        // Children added after init, for example from XML, sit above the hint unless it is brought
        // to the front.
        hintView.bringToFront()
        hintView.visibility = View.VISIBLE
    }

    fun hide() {
        retryListener = null
        hintView.visibility = View.GONE
    }

    /**
     * True only while the hint is visible.
     */
    fun isShow(): Boolean = hintView.visibility == View.VISIBLE

    fun getHint(): CharSequence = hintView.text
}
