/*
 * Checks that InstanceResolver.resolve returns the AppLogApi registered in InstanceRegistry under
 * the requested app id, and null for an unknown, empty or null id. Both tests register into the
 * registry through static calls, so entries from one test may still be present in the other.
 */
package app.tracking

import internal.InstanceRegistry
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.lang.reflect.Proxy

class InstanceResolverTest {

    /**
     * Builds a dynamic proxy whose getAppId returns the given id; every other method returns null,
     * so calling one with a primitive return type would throw when unboxing.
     */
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

        assertSame(first, InstanceResolver.resolve("10001"))
        assertSame(second, InstanceResolver.resolve("10002"))
        assertNull(InstanceResolver.resolve("10003"))
    }

    @Test
    fun emptyOrNullAppIdGivesNullWithoutALookup() {
        // An instance is registered under the empty id, yet resolve("") must still give null, so
        // the empty id is rejected before any lookup.
        InstanceRegistry.register(instance(""))

        assertNull(InstanceResolver.resolve(""))
        assertNull(InstanceResolver.resolve(null))
    }
}
