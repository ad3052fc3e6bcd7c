/*
 * The builder stacks a default ProgressBar, which spins without end, over the message. With no
 * message, text() hides the text view and only the wheel shows. There are no buttons; the dialog
 * closes through cancelable or when the caller dismisses the dialog that build or show returned.
 */
package dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.hjq.base.BaseDialog

/**
 * A turning wheel over a message, while something loads.
 */
object LoadingDialog {

    class Builder(context: Context) : DialogBuilder<Builder>(context) {
        private var message: CharSequence? = null

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        override fun content(dialog: BaseDialog): List<View> = listOf(ProgressBar(context), text(message))
    }
}
