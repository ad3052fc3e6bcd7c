package com.bytedance.sdk.dp.proguard.useragent

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowWebSettings
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class UserAgentTest {

    @Before
    fun clearCache() {
        // The cache is a static field, so it is cleared before each test or an earlier value would
        // be returned.
        ReflectionHelpers.setStaticField(UserAgent::class.java, "userAgent", null)
    }

    @Test
    fun escapesCharactersOutsidePrintableAsciiAndCaches() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 短剧\tUA")

        val agent = UserAgent.getUserAgent()

        // Both CJK characters and the tab become four-digit lowercase hex escapes, while spaces
        // and letters stay as they are.
        assertTrue(agent, agent.startsWith("Mozilla/5.0 \\u77ed\\u5267\\u0009UA "))
        assertTrue(agent, agent.endsWith(" dpsdk/5.1.1.0"))

        ShadowWebSettings.setDefaultUserAgent("Other")
        // A changed default is ignored once a value is cached.
        assertEquals(agent, UserAgent.getUserAgent())
    }
}
