package status

import com.evrevia.zbdj.R
import com.evrevia.zbdj.widget.StatusLayout

/**
 * A screen with a StatusLayout: shows its empty and error hints, and its content.
 */
interface StatusHost {

    fun getStatusLayout(): StatusLayout?

    fun showComplete() {
        getStatusLayout()?.hide()
    }

    fun showEmpty() {
        getStatusLayout()?.let { it.show(it.context.getString(R.string.status_layout_no_data), null) }
    }

    fun showError(listener: StatusLayout.OnRetryListener?) {
        getStatusLayout()?.let { it.show(it.context.getString(R.string.status_layout_error_request), listener) }
    }
}
