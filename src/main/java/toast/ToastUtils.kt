package toast

import android.widget.Toast
import com.evrevia.zbdj.app.AppApplication

object ToastUtils {

    /** Shows the text briefly; empty text shows nothing. */
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        Toast.makeText(AppApplication.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
