package app.tracking

import internal.InstanceRegistry
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.lang.reflect.Proxy

class StringResolverTest {

    private fun instance(appId: String): AppLogApi =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppLogApi::class.java)) { _, method, _ ->
            if (method.name == "getAppId") appId else null
        } as AppLogApi

    @Test
    fun resolvesTheInstanceRegisteredUnderItsAppId() {
        val first = instance("10001")
        val second = instance("10002")
        InstanceRegistry.register(first)
        InstanceRegistry.register(second)

        assertSame(first, StringResolver.resolve("10001"))
        assertSame(second, StringResolver.resolve("10002"))
        assertNull(StringResolver.resolve("10003"))
    }

    @Test
    fun emptyOrNullAppIdGivesNullWithoutALookup() {
        InstanceRegistry.register(instance(""))

        assertNull(StringResolver.resolve(""))
        assertNull(StringResolver.resolve(null))
    }
}
