/*
 * Use with(activity).setButton(view).build(). build registers this object as a TextWatcher on each
 * input and sets the button state once; after that, each text change recomputes it. The button is
 * enabled only when every input holds text, so with no inputs all() is true and the button stays
 * enabled.
 */
package manager

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * Enables a button only while every watched text field holds text.
 */
class ButtonStateManager private constructor(private val activity: Activity) : TextWatcher {

    private var button: View? = null
    private val inputs = ArrayList<TextView>()

    fun setButton(view: View) = apply { button = view }

    fun build() = apply {
        inputs.forEach { it.addTextChangedListener(this) }
        update()
    }

    private fun update() {
        // A null button means nothing is changed.
        button?.isEnabled = inputs.all { it.text.isNotEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only afterTextChanged acts; the other two watcher methods do nothing.
     */
    override fun afterTextChanged(s: Editable?) = update()

    companion object {
        fun with(activity: Activity) = ButtonStateManager(activity)
    }
}
