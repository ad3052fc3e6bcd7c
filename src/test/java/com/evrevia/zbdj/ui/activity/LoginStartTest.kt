package com.evrevia.zbdj.ui.activity

import com.evrevia.zbdj.R
import com.hjq.widget.view.SubmitButton
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginStartTest {

    @Test
    fun loginScreenStartsWithItsCommitButton() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertNotNull(activity.findViewById<SubmitButton>(R.id.btn_login_commit))
    }
}
