/*
 * Robolectric tests of PermissionRequest on a real FragmentActivity, with Answer recording what
 * reaches the callback. When every permission is already granted, the callback gets them all and
 * no request goes to the system. Otherwise the test reads the request the activity made, feeds a
 * mixed result back through onRequestPermissionsResult, and checks the granted and denied split.
 */
package permission

import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.util.PermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {

    /**
     * The tests need this array to hold exactly two permissions, because the second test asks for
     * storage[0] and storage[1] and expects the request to equal the whole array.
     */
    private val storage = PermissionGroups.StoragePermissions.permissions
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Keeps the arguments of the last onGranted and onDenied calls; a list still null means that
     * callback never ran.
     */
    private class Answer : PermissionCallback() {
        var granted: List<String>? = null
        var all = false
        var denied: List<String>? = null
        var never = false

        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            granted = permissions
            this.all = all
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            denied = permissions
            this.never = never
        }
    }

    @Test
    fun grantedPermissionsAreReportedWithoutAsking() {
        shadowOf(activity.application).grantPermissions(*storage)
        val answer = Answer()

        PermissionRequest.with(activity).permissions(*storage).request(answer)

        assertEquals(storage.toList(), answer.granted)
        assertTrue(answer.all)
        assertNull(answer.denied)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun permissionsTheUserRefusesAreReportedDenied() {
        shadowOf(activity.application).grantPermissions(storage[0])
        val answer = Answer()

        PermissionRequest.with(activity).permissions(storage[0]).permissions(storage[1]).request(answer)
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        // storage[0] was granted beforehand yet still appears in the request, so every permission
        // named is asked for, not only the missing ones.
        assertEquals(storage.toList(), asked.requestedPermissions.toList())
        assertEquals(listOf(storage[0]), answer.granted)
        assertFalse(answer.all)
        assertEquals(listOf(storage[1]), answer.denied)
        assertTrue(answer.never)
        // Once the result is handled, the request leaves no fragment behind in the activity.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }
}
