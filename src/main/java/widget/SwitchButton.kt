/*
 * Notifies only on real changes. setChecked compares the new value with the current one before
 * calling super, and reports only after super has applied it.
 */
package widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

/**
 * An on/off switch that tells its listener each time its state changes.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CompoundButton(context, attrs) {

    interface CheckedChangeListener {
        fun onCheckedChanged(button: SwitchButton, checked: Boolean)
    }

    var listener: CheckedChangeListener? = null

    /**
     * CompoundButton's toggle, and so a click, go through setChecked, so the listener hears about
     * those changes too.
     */
    override fun setChecked(checked: Boolean) {
        val changed = checked != isChecked
        super.setChecked(checked)
        if (changed) listener?.onCheckedChanged(this, checked)
    }
}
