/*
 * The builder stacks the message, an EditText prefilled with the default value, and fixed cancel
 * and confirm buttons. Confirm reads the field at tap time, after the dialog has been dismissed,
 * so any edits are included.
 */
package dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import com.evrevia.zbdj.R
import com.hjq.base.BaseDialog

/**
 * A message over a text field holding a default value; confirm hands the text on.
 */
object PromptDialog {

    interface PromptDialogListener {
        fun onConfirm(dialog: BaseDialog?, content: String)

        fun onCancel(dialog: BaseDialog?) {}
    }

    class PromptDialogBuilder(context: Context) : DialogBuilder<PromptDialogBuilder>(context) {
        private var message: CharSequence? = null
        private var defaultValue: String? = null
        private var listener: PromptDialogListener? = null

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setDefaultValue(value: String?) = apply { defaultValue = value }

        fun setListener(listener: PromptDialogListener?) = apply { this.listener = listener }

        override fun content(dialog: BaseDialog): List<View> {
            // TextView treats null text as empty, so with no default the field starts blank.
            val input = EditText(context).apply { setText(defaultValue) }
            return listOf(
                text(message), input,
                buttons(dialog, context.getString(R.string.common_cancel) to { listener?.onCancel(dialog) },
                    context.getString(R.string.common_confirm) to { listener?.onConfirm(dialog, input.text.toString()) })
            )
        }
    }
}
