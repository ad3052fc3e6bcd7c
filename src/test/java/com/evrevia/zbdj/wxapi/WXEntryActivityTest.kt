/*
 * Checks the WeChat sign-in round trip. With the WeChat package marked installed,
 * SocialClient.login registers a listener, and WXEntryActivity, started with uid, name and iconurl
 * extras, must pass them to that listener's onSucceed and then finish itself.
 */
package com.evrevia.zbdj.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import social.Platform
import social.SocialClient
import social.SocialLogin

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun weChatAnswersTheSignInThroughTheCallbackPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Installing this package makes the package manager report WeChat as present, which the
        // login call is given to check.
        shadowOf(host.packageManager).installPackage(PackageInfo().apply { packageName = Platform.WECHAT.media.appPackage })
        var user: SocialLogin.LoginData? = null
        SocialClient.login(host, Platform.WECHAT, object : SocialLogin.OnLoginListener {
            override fun onSucceed(platform: Platform?, data: SocialLogin.LoginData?) { user = data }
            override fun onError(platform: Platform?, t: Throwable) {}
        })
        // These extras are the reply WeChat delivers to the callback activity.
        val answer = Intent().putExtra("uid", "wx-7").putExtra("name", "Lin").putExtra("iconurl", "lin.png")
        val page = Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get()
        assertEquals(listOf("wx-7", "Lin", "lin.png"), listOf(user?.getId(), user?.getName(), user?.getAvatar()))
        assertTrue(page.isFinishing)
    }
}
