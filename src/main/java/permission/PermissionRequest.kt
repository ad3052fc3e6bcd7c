package permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.util.PermissionCallback

/**
 * 权限申请：asks Android for the permissions that are not granted yet and tells the callback the answer.
 * The activity must be a FragmentActivity: the answer comes back through a headless fragment.
 */
class PermissionRequest private constructor(private val activity: Activity) {

    private val permissions = LinkedHashSet<String>()

    fun permissions(vararg permissions: String): PermissionRequest {
        this.permissions.addAll(permissions)
        return this
    }

    fun request(callback: PermissionCallback) {
        val requested = permissions.toList()
        activity.runOnUiThread {
            if (requested.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
                callback.onGranted(requested.toMutableList(), true)
                return@runOnUiThread
            }
            val fragment = RequestFragment()
            fragment.permissions = requested
            fragment.callback = callback
            (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, null).commit()
        }
    }

    /**
     * Makes the system request and reports its result, then removes itself
     */
    class RequestFragment : Fragment() {

        var permissions: List<String> = emptyList()
        var callback: PermissionCallback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val callback = callback ?: return@registerForActivityResult
            val granted = permissions.filter { result[it] == true }
            val denied = permissions - granted.toSet()
            if (granted.isNotEmpty()) {
                callback.onGranted(granted.toMutableList(), denied.isEmpty())
            }
            if (denied.isNotEmpty()) {
                val never = denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), it) }
                callback.onDenied(denied.toMutableList(), never)
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated with its activity, it has no permissions and no callback: the empty request removes it
            launcher.launch(permissions.toTypedArray())
        }
    }

    companion object {

        @JvmStatic
        fun with(activity: Activity): PermissionRequest {
            return PermissionRequest(activity)
        }
    }
}
