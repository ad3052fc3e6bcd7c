package action

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * A view that finds the activity it runs in through its context.
 */
interface ActivityAware {

    fun getContext(): Context

    fun getActivity(): Activity? {
        var context: Context? = getContext()
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
