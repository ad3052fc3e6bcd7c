package com.hjq.widget.view

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SubmitButtonTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val button = SubmitButton(activity).apply {
        text = "登录"
        activity.setContentView(this)
    }

    @Test
    fun progressThenSucceedThenResetGivesTheButtonBack() {
        button.showProgress()
        assertFalse(button.isEnabled)
        assertEquals("", button.text.toString())

        button.showSucceed()
        assertFalse(button.isEnabled)

        button.reset()
        assertTrue(button.isEnabled)
        assertEquals("登录", button.text.toString())
    }

    @Test
    fun errorGoesBackToTheNormalStateAfterItsDelay() {
        button.showProgress()
        button.showError(3000)

        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS)
        assertFalse(button.isEnabled)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertTrue(button.isEnabled)
        assertEquals("登录", button.text.toString())
    }
}
