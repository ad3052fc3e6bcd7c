/*
 * The builder shows an icon over a message. On show it posts a dismiss to the dialog's decor view,
 * and the listener, if given, hears every dismissal, including the timed one.
 */
package dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.hjq.base.BaseDialog

/**
 * An icon and a message that close by themselves after two seconds.
 */
object TipDialog {

    class TipDialogBuilder(context: Context) : DialogBuilder<TipDialogBuilder>(context) {
        /**
         * 0 means no icon, and the ImageView stays empty.
         */
        private var icon = 0
        private var message: CharSequence? = null
        private var listener: BaseDialog.OnDismissListener? = null

        fun setIcon(@DrawableRes id: Int) = apply { icon = id }

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setListener(listener: BaseDialog.OnDismissListener?) = apply { this.listener = listener }

        override fun content(dialog: BaseDialog): List<View> {
            // The listener is added while the dialog is built, so it also hears the timed dismiss.
            listener?.let { dialog.addOnDismissListener(it) }
            // The 2000 ms count from showing, not from building; posting on the decor view runs
            // the dismiss on the UI thread.
            dialog.setOnShowListener { dialog.window?.decorView?.postDelayed({ dialog.dismiss() }, 2000) }
            return listOf(ImageView(context).apply { if (icon != 0) setImageResource(icon) }, text(message))
        }
    }
}
