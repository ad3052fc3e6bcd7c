package toast

import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.evrevia.zbdj.app.AppApplication

object ToastUtils {

    /** Shows the text briefly, on the main thread whichever thread calls; empty text shows nothing. */
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        ThreadUtils.runOnUiThread { Toast.makeText(AppApplication.getContext(), text, Toast.LENGTH_SHORT).show() }
    }
}
