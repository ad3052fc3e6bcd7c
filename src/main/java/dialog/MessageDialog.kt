package dialog

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.evrevia.zbdj.R
import com.hjq.base.BaseDialog

/**
 * A title, a message, and confirm and cancel buttons; a null or empty button text leaves that button out. Cancelling
 * the dialog (back, outside) tells the listener's onCancel too.
 */
object MessageDialog {

    interface MessageDialogListener {
        fun onConfirm(dialog: BaseDialog?)

        fun onCancel(dialog: BaseDialog?) {}
    }

    class MessageDialogBuilder(context: Context) : DialogBuilder<MessageDialogBuilder>(context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * Both labels start from string resources; setting either to null or empty removes that
         * button.
         */
        private var confirm: CharSequence? = context.getString(R.string.common_confirm)
        private var cancel: CharSequence? = context.getString(R.string.common_cancel)
        private var listener: MessageDialogListener? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setTitle(@StringRes id: Int) = setTitle(context.getString(id))

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setConfirm(text: CharSequence?) = apply { confirm = text }

        fun setConfirm(@StringRes id: Int) = setConfirm(context.getString(id))

        fun setCancel(text: CharSequence?) = apply { cancel = text }

        fun setCancel(@StringRes id: Int) = setCancel(context.getString(id))

        fun setListener(listener: MessageDialogListener?) = apply { this.listener = listener }

        /**
         * The dialog shows a 17 sp title, then the message, then cancel on the left and confirm on
         * the right. A button tap only dismisses the dialog, and dismissing does not fire the
         * cancel listener, so the cancel button reaches onCancel once. Back and outside taps
         * cancel the dialog and reach onCancel through the listener set here.
         */
        override fun content(dialog: BaseDialog): List<View> = listOf(
            text(title, 17f), text(message),
            buttons(dialog, cancel to { listener?.onCancel(dialog) }, confirm to { listener?.onConfirm(dialog) })
        ).also { dialog.setOnCancelListener { listener?.onCancel(dialog) } }
    }
}
