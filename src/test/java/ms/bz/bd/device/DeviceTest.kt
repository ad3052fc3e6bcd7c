/*
 * Checks the device-identity classes under Robolectric: vendor ID lookups, install initialisation
 * and the ServiceRegistry it fills, providers that answer a value per call, call-stack tracing,
 * activity tracking, event fan-out, and ROM version detection. Env and Config are minimal
 * ResultListener and InstallConfig implementations whose flags the tests vary. ServiceRegistry and
 * CallTracer are shared, so the tests that change them undo the change, in a finally block or with
 * a closing reset.
 */
package ms.bz.bd.device

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.lang.reflect.Method

@RunWith(RobolectricTestRunner::class)
class DeviceTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Only the debug flag varies. The account name "user" is read back from the session state.
     */
    private class Env(val debug: Boolean) : s4.ResultListener {
        override fun isDebug() = debug
        override fun isEnabled() = true
        override fun isInitialized() = false
        override fun getAccount() = Account("user", "com.evrevia")
    }

    /**
     * The default-storage flag is what separates the first initialisation, which gets the
     * "device_parameters_local" app id, from the later ones.
     */
    private class Config(val default: Boolean, val prefs: SharedPreferences) : s4.InstallConfig {
        override fun isDefaultStorage() = default
        override fun getPreferences(context: Context) = prefs
    }

    @Test
    fun vendorIdLookupsReportNullWhenNothingAnswers() {
        val results = mutableListOf<String?>()
        // With no vendor ID service present, detect answers exactly once, with null.
        ManufacturerChecker { results.add(it) }.detect(context)
        assertEquals(listOf<String?>(null), results)

        assertNull(ReflectiveIdProvider(context).readId())
        assertNull(ContentProviderReader(context).readIdFromProvider())
        // requestId(null) must throw IllegalStateException rather than return.
        assertTrue(runCatching { ServiceIdClient(context).requestId(null) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun installInitBuildsTheSessionAndRegistersTheStore() {
        val prefs = context.getSharedPreferences("install", Context.MODE_PRIVATE)
        val env = Env(debug = true)
        InstallInitializer.initialize(context, Config(false, prefs), env)

        // The cast fails unless initialisation registered a DefaultDeviceStore.
        val state = (ServiceRegistry.get(DeviceStore::class.java) as DefaultDeviceStore).sessionState
        assertEquals("device_parameters_local", state.appId)
        assertSame(prefs, state.preferences)
        assertTrue(state.enabled)
        assertTrue(state.isDebug)
        assertEquals("user", state.getAccount().name)
        assertSame(env, state.listener)

        // Once a StoreWrapper is registered, initialisation registers whatever it returns instead
        // of the store it built.
        val wrapped = object : DeviceStore {}
        ServiceRegistry.register(StoreWrapper::class.java, object : StoreWrapper {
            @Suppress("UNCHECKED_CAST")
            override fun <T> wrap(type: Class<T>, store: T): T = wrapped as T
        })
        try {
            InstallInitializer.initialize(context, Config(true, prefs), Env(debug = false))
            assertSame(wrapped, ServiceRegistry.get(DeviceStore::class.java))
        } finally {
            // Registering null removes the wrapper, so later initialisations register plain stores
            // again.
            ServiceRegistry.register(StoreWrapper::class.java, null)
        }

        // After onInit and onStart the installer is started and its store has an empty app id. A
        // second onStart leaves that same store registered.
        val starter = ManagedInstallStarter(context, Env(debug = false), Config(true, prefs))
        starter.onInit()
        starter.onStart()
        assertTrue(starter.installer.isStarted)
        val first = ServiceRegistry.get(DeviceStore::class.java)
        assertEquals("", (first as DefaultDeviceStore).sessionState.appId)
        starter.onStart()
        assertSame(first, ServiceRegistry.get(DeviceStore::class.java))
    }

    @Test
    fun routeHandlersAnswerTheirValues() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        ShadowBuild.setSerial("SN42")
        // The answers come from the secure ANDROID_ID setting, the Build serial and a real
        // directory. Network type is an empty string here.
        assertEquals("a1b2c3", DeviceIdProvider().provide(1, 0, "did", null))
        assertEquals("SN42", DeviceSerialProvider().provide(2, 0, "serial", null))
        assertTrue(File(FilesDirProvider().provide(3, 0, "dir", null) as String).isDirectory)
        assertEquals("", NetworkTypeProvider().provide(4, 0, "net", null))

        // LogProvider logs the argument under the given name as its tag and answers null.
        assertNull(LogProvider().provide(5, 0, "route-tag", 42))
        assertTrue(ShadowLog.getLogs().any { it.tag == "route-tag" && it.msg == "42" })

        // UserDataWriter writes the argument to filesDir/name and answers "". It answers null when
        // the parent directory does not exist.
        assertEquals("", UserDataWriter().provide(6, 0, "user.dat", "{\"uid\":7}"))
        assertEquals("{\"uid\":7}", File(context.filesDir, "user.dat").readText())
        assertNull(UserDataWriter().provide(6, 0, "missing/user.dat", "x"))
    }

    @Test
    fun tracedThrowableGivesItsMethodsAndStack() {
        // With no throwable traced, the method list is null and the stack string is "".
        CallTracer.getInstance().setThrowable(null)
        assertNull(MethodStackCollector().provide(7, 0, "", null))
        assertEquals("", StackTraceStringProvider().provide(8, 0, "", null))

        val traced = outer()
        CallTracer.getInstance().setThrowable(traced)
        @Suppress("UNCHECKED_CAST")
        val methods = MethodStackCollector().handle(7, 0, "", null) as List<Method>
        // The expected list names middle, outer and the test method, leaving out inner, where the
        // Throwable was made, and every frame after the test.
        assertEquals(listOf("middle", "outer", "tracedThrowableGivesItsMethodsAndStack"), methods.map { it.name })
        // The stack string is the array form of the throwable's stack trace.
        assertEquals(traced.stackTrace.contentToString(), StackTraceStringProvider().provide(8, 0, "", null))
        CallTracer.getInstance().setThrowable(null)
    }

    private fun outer(): Throwable = middle()
    private fun middle(): Throwable = inner()
    private fun inner(): Throwable = Throwable()

    @Test
    fun trackerBroadcasterPresenterAndPreferences() {
        val tracker = ActivityTracker()
        var resumes = 0
        tracker.setListener { resumes++ }
        val activity = Activity()
        // Two resumes and three pauses: after one pause the tracker is still foreground, and the
        // count ends at 0, not -1. The listener fires once per resume, and the resumed flag stays
        // set.
        tracker.onActivityResumed(activity)
        tracker.onActivityResumed(activity)
        tracker.onActivityPaused(activity)
        assertTrue(tracker.isForeground)
        tracker.onActivityPaused(activity)
        tracker.onActivityPaused(activity)
        assertFalse(tracker.isForeground)
        assertEquals(0, tracker.activityCount)
        assertEquals(2, resumes)
        assertTrue(tracker.hasResumedFlag())

        val events = mutableListOf<String>()
        val broadcaster = CallbackBroadcaster.getInstance()
        repeat(2) { n ->
            broadcaster.addListener(object : api.EventListener {
                override fun onEvent(category: String, tag: String, label: String) { events.add("$n:$label") }
                override fun onEvent(register: Boolean, provider: String, method: String, result: String,
                                     message: String, privacy: String, action: String) { events.add("$n:$action") }
            })
        }
        // A null listener is ignored. Each event reaches the remaining listeners in the order they
        // were added.
        broadcaster.addListener(null)
        broadcaster.onEvent("c", "t", "label")
        broadcaster.onEvent(true, "p", "m", "r", "msg", "priv", "act")
        assertEquals(listOf("0:label", "1:label", "0:act", "1:act"), events)

        var presented: Any? = null
        ResultPresenter { presented = it }.present(Result("oaid-1"))
        assertEquals("oaid-1", presented)

        // Repeated calls return the same preferences instance.
        assertSame(PreferencesHolder.getPreferences(context), PreferencesHolder.getPreferences(context))
    }

    @Test
    fun romVersionFollowsTheBuildValues() {
        ShadowBuild.setVersionIncremental("V1234")
        ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "BUILD.77")
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12.0")
        val emui = JSONObject()
        assertTrue(RomVersionInfo().fill(emui))
        // With EMUI set, the empty key holds "EMUI-", the EMUI value and the incremental version,
        // joined by hyphens, and rom_version joins the EMUI value with the display value.
        assertEquals("EMUI-EmotionUI_12.0-V1234", emui.getString(""))
        assertEquals("EmotionUI_12.0_BUILD.77", emui.getString("rom_version"))

        ShadowSystemProperties.override("ro.build.version.emui", "")
        ShadowSystemProperties.override("ro.build.version.opporom", "V13")
        val colorOs = JSONObject()
        RomVersionInfo().fill(colorOs)
        // With EMUI cleared and an OPPO ROM value set, the EMUI value drops out of the first entry
        // and rom_version takes the "coloros_" form.
        assertEquals("EMUI-V1234", colorOs.getString(""))
        assertEquals("coloros_V13_BUILD.77", colorOs.getString("rom_version"))
    }
}
