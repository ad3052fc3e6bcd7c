/*
 * Runs under Robolectric to check AppPrefs against device state. Setting the token adds or removes
 * the Authorization header on the shared HttpManager. The SIM and ADB checks read the shadowed
 * TelephonyManager SIM state and the Settings.Secure ADB_ENABLED value.
 */
package app.util

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import network.HttpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppPrefsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun tokenSetsAndClearsTheAuthorizationHeader() {
        // The token becomes the header value exactly as given, so the caller supplies the Bearer
        // prefix; the empty string removes the header instead of sending it empty.
        AppPrefs.token = "Bearer t1"
        assertEquals("Bearer t1", HttpManager.getInstance().headers["Authorization"])
        AppPrefs.token = ""
        assertNull(HttpManager.getInstance().headers["Authorization"])
    }

    @Test
    fun simAndAdbChecksFollowTheDevice() {
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertFalse(AppPrefs.checkSimCard(context, false))
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        assertTrue(AppPrefs.checkSimCard(context, false))

        // ADB_ENABLED 1 makes checkAdbDisabled false and 0 makes it true, and the result changes
        // between calls, so the setting is read on each call and not cached.
        Settings.Secure.putInt(context.contentResolver, Settings.Secure.ADB_ENABLED, 1)
        assertFalse(AppPrefs.checkAdbDisabled(context, true))
        Settings.Secure.putInt(context.contentResolver, Settings.Secure.ADB_ENABLED, 0)
        assertTrue(AppPrefs.checkAdbDisabled(context, true))
    }
}
