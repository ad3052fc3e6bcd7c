/*
 * Each subclass supplies its views through content(dialog), and build stacks them in a padded
 * vertical column inside a new BaseDialog. The self type B lets setCancelable return the subclass,
 * so its own setters still chain. content receives the dialog so that buttons and listeners can
 * dismiss it or hook onto it. Every call to build or show creates a new dialog with new views.
 */
package dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.base.BaseDialog

/**
 * What the app's dialogs share: a padded vertical column of views in a BaseDialog, and a row of buttons that
 * dismiss it before they act.
 */
abstract class DialogBuilder<B : DialogBuilder<B>>(protected val context: Context) {

    /**
     * Defaults to true, so back and outside taps close the dialog unless it is set otherwise.
     */
    private var cancelable = true

    @Suppress("UNCHECKED_CAST")
    fun setCancelable(cancelable: Boolean): B {
        this.cancelable = cancelable
        // The unchecked cast holds because each subclass passes itself as B.
        return this as B
    }

    protected abstract fun content(dialog: BaseDialog): List<View>

    fun build(): BaseDialog {
        val dialog = BaseDialog(context)
        // 20 dp in pixels; at density 2 this is 40 px on every side.
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content(dialog).forEach { column.addView(it) }
        dialog.setContentView(column)
        dialog.setCancelable(cancelable)
        return dialog
    }

    fun show(): BaseDialog = build().also { it.show() }

    protected fun text(value: CharSequence?, size: Float = 15f): TextView = TextView(context).apply {
        text = value
        textSize = size
        gravity = Gravity.CENTER
        // Null or empty text hides the view, so an unset title or message takes no space.
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    protected fun buttons(dialog: BaseDialog, vararg buttons: Pair<CharSequence?, () -> Unit>): View =
        LinearLayout(context).apply {
            // Labels that are null or empty are dropped. Each remaining button has weight 1, so a
            // lone button takes the full width and two buttons share it equally.
            buttons.filter { !it.first.isNullOrEmpty() }.forEach { (label, action) ->
                addView(text(label, 16f).apply {
                    setPadding(0, 30, 0, 0)
                    setOnClickListener {
                        // The dialog is closed first and the action runs after.
                        dialog.dismiss()
                        action()
                    }
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
}
