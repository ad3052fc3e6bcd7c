/*
 * Registers itself as a global layout listener on the activity's content view when constructed. On
 * each layout pass it compares the visible window frame with the root view's height to decide
 * whether the keyboard is shown. Only changes of that state reach the listener.
 */
package util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the soft keyboard of an activity: tells its listener when the keyboard opens (with its height) and
 * when it closes.
 */
class KeyboardWatcher private constructor(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)

        fun onSoftKeyboardClosed()
    }

    private val contentView: View = activity.findViewById<View>(android.R.id.content)!!
    private var listener: KeyboardStateListener? = null
    /**
     * Starts false, so a keyboard already open at the first layout pass is reported as opened.
     */
    private var keyboardOpened = false

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setListener(listener: KeyboardStateListener?) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        contentView.getWindowVisibleDisplayFrame(visible)
        // Example: a 2000 px root whose visible frame ends at 1200 gives 800. That is above 2000 /
        // 4 = 500, so the keyboard counts as open.
        val keyboardHeight = contentView.rootView.height - visible.bottom
        val opened = keyboardHeight > contentView.rootView.height / 4
        if (opened != keyboardOpened) {
            keyboardOpened = opened
            if (opened) listener?.onSoftKeyboardOpened(keyboardHeight) else listener?.onSoftKeyboardClosed()
        }
    }

    companion object {
        fun with(activity: Activity) = KeyboardWatcher(activity)
    }
}
