/*
 * Checks three helpers under Robolectric's controlled clock and looper: RapidClickGuard's 1500 ms
 * double-click window, ToastUtils showing a toast posted from a worker thread on the main looper,
 * and LogTagFormatter tagging Timber logs with the calling file and line.
 */
package app.util

import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import toast.ToastUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppUtilTest {

    @Test
    fun secondClickWithin1500msIsRapid() {
        // clickTimes is shared state, so it is zeroed and the clock moved a minute ahead to start
        // clean. Trace: a click at t is not rapid, t+1400 is within 1500 ms and rapid, t+3000 is
        // 1600 ms after the last click and not rapid.
        RapidClickGuard.clickTimes.fill(0)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))

        assertFalse(RapidClickGuard.isRapidClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1400))
        assertTrue(RapidClickGuard.isRapidClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1600))
        assertFalse(RapidClickGuard.isRapidClick())
        assertTrue(SystemClock.uptimeMillis() > 60_000)
    }

    @Test
    fun toastFromAnotherThreadShowsOnTheMainThread() {
        Thread { ToastUtils.show("hi") }.apply { start(); join() }
        // The thread has already ended, but the toast only appears once the main looper runs what
        // the thread posted to it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logTagNamesTheCallersFileAndLine() {
        Timber.plant(LogTagFormatter())
        try {
            // The Throwable's line plus one is the line of the Timber.i call, so these two
            // statements must stay on adjacent lines.
            val line = Throwable().stackTrace[0].lineNumber + 1
            Timber.i("hello")

            val log = ShadowLog.getLogs().last { it.msg == "hello" }
            assertEquals("(AppUtilTest.kt:$line)", log.tag)
        } finally {
            Timber.uprootAll()
        }
    }
}
