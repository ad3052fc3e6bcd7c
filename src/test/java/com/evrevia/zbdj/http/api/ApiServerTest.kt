/*
 * Runs the app's request classes through EasyHttp against an AppServer created with port argument
 * 0, a fixed clock and coinsPerFen 10, and points HttpManager at it through a system property.
 * send waits on the main looper for the callback's onEnd, so each test can read success results,
 * HttpException codes and the server's store in order. login also installs the returned token as a
 * Bearer Authorization header, and later requests rely on it.
 */
package com.evrevia.zbdj.http.api

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import appserver.AppServer
import appserver.Store
import com.evrevia.zbdj.http.model.HttpData
import com.evrevia.zbdj.http.model.UserData
import com.hjq.http.EasyHttp
import com.hjq.http.exception.HttpException
import com.hjq.http.listener.HttpCallback
import com.hjq.http.request.HttpRequest
import network.HttpManager
import okhttp3.Call
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.util.Properties

/** The app's API classes and client against the app's server, started here on a fixed clock. */
@RunWith(RobolectricTestRunner::class)
class ApiServerTest {

    /**
     * The fixed clock carries this zone, so the summary test's today, yesterday and month
     * boundaries are measured in it.
     */
    private val zone = ZoneId.of("Asia/Shanghai")
    private lateinit var server: AppServer
    private val owner = object : LifecycleOwner {
        // createUnsafe builds the registry without main-thread checks; it only gives requests an
        // owner to bind to.
        override val lifecycle: Lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    /**
     * Collects what the callback reported. ended is set by onEnd, which send waits for whether the
     * request succeeded or failed.
     */
    class Outcome<T> {
        var result: T? = null
        var error: Exception? = null
        var ended = false
    }

    @Before
    fun startServer() {
        val clock = Clock.fixed(Instant.parse("2026-03-15T02:00:00Z"), zone)
        // With coinsPerFen 10, the reward test expects an order amount of 1234 to give 12 coins.
        server = AppServer(0, Store.open(null, clock), Properties().apply { setProperty("coinsPerFen", "10") }).start()
        // HttpManager takes its base URL from this property, and its headers are shared across
        // tests, so any Authorization header left from earlier is removed.
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url())
        HttpManager.getInstance().removeHeader("Authorization")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(HttpManager.BASE_URL_PROPERTY)
    }

    /** Sends the request and idles the main looper, where the client reports, until onEnd. */
    private inline fun <reified T> send(request: HttpRequest<*>): Outcome<T> {
        val outcome = Outcome<T>()
        request.request(object : HttpCallback<T>(null) {
            override fun onSucceed(result: T) { outcome.result = result }
            override fun onFail(e: Exception) { outcome.error = e }
            override fun onEnd(call: Call) { outcome.ended = true }
        })
        // Replies are posted to the main looper, which Robolectric only runs when idled, so it is
        // idled every 5 ms until onEnd or a 10 s deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (!outcome.ended && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A request that never ends fails here instead of returning an empty outcome.
        assertTrue("no reply", outcome.ended)
        return outcome
    }

    private fun login(phone: String, password: String?, inviteCode: String? = null): Outcome<HttpData<LoginApi.Bean?>> {
        val outcome = send<HttpData<LoginApi.Bean?>>(EasyHttp.post(owner).api(LoginApi().apply {
            setPhone(phone)
            setPassword(password)
            setInviteCode(inviteCode)
            setUuid("device-1")
        }))
        // As AppPrefs.token does after LoginActivity stores "Bearer " + the token.
        outcome.result?.let { HttpManager.getInstance().addHeader("Authorization", "Bearer " + it.getToken()) }
        return outcome
    }

    /**
     * Failures reach onFail as HttpException carrying the code; a missing error or any other
     * exception type fails the cast.
     */
    private fun failureCode(outcome: Outcome<*>): Int = (outcome.error as HttpException).code

    @Test
    fun loginCreatesTheUserOnceAndUserInfoNeedsItsBearerToken() {
        // The first login for a phone creates the user and stores its invite code; a later login
        // with the same password gives back the same user id.
        val first = login("13800000000", "secret", inviteCode = "AB12")
        assertEquals(200, first.result!!.getCode())

        val info = send<HttpData<UserData>>(EasyHttp.get(owner).api(UserInfoApi())).result!!.getData()!!
        // The server derives the avatar path from the user id and starts vipLevel at 0.
        assertEquals("/avatar/${info.userId}.png", info.avatar)
        assertEquals(0, info.vipLevel)
        assertEquals("AB12", server.store.user("13800000000").inviteCode)

        // A wrong password fails with code 403 and the server's message; login installs no header
        // on failure, so the earlier token stays in place.
        val wrong = login("13800000000", "guess")
        assertNull(wrong.result)
        assertEquals(403, failureCode(wrong))
        assertEquals("密码错误", wrong.error!!.message)

        login("13800000000", "secret")
        val again = send<HttpData<UserData>>(EasyHttp.get(owner).api(UserInfoApi())).result!!.getData()!!
        assertEquals(info.userId, again.userId)
    }

    @Test
    fun withoutATokenOrAfterLogoutTheServerAnswers401AndTheClientFails() {
        // No Authorization header is set yet, so the server answers 401 and the client reports it
        // as a failure, not a result.
        val anonymous = send<JSONObject>(EasyHttp.get(owner).api("api/app/user-bill/sumAmount?currency=coin"))
        assertNull(anonymous.result)
        assertEquals(401, failureCode(anonymous))

        login("13900000000", null)
        // Nothing here removes the header after logout, so the 401 that follows shows that the
        // server itself rejects the old token.
        assertEquals(200, send<HttpData<Void>>(EasyHttp.post(owner).api(LogoutApi())).result!!.getCode())
        assertEquals(401, failureCode(send<HttpData<UserData>>(EasyHttp.get(owner).api(UserInfoApi()))))
    }

    @Test
    fun anOrdersRewardIsComputedFromItsAmountAndCreditedOnce() {
        login("13700000000", null)
        // The new order number arrives in the reply's msg field.
        val orderNo = send<HttpData<JSONObject>>(EasyHttp.get(owner).api("api/app/user-bill/advance/getNo")).result!!.getMsg()!!
        val reward = EasyHttp.get(owner).api("api/app/adreward/reward-amount?orderNo=$orderNo")
        // Asking for a reward before any order is placed under the number fails with 400.
        assertEquals(400, failureCode(send<JSONObject>(reward)))

        send<HttpData<Void>>(EasyHttp.post(owner).api(RewardAdOrderApi().apply {
            setOrderNo(orderNo)
            setAmount(1234)
        }))
        // Asking twice returns 12 both times and the coin total stays 12, so the reward is
        // credited only once.
        assertEquals(12, send<JSONObject>(reward).result!!.getInt("data"))
        assertEquals(12, send<JSONObject>(reward).result!!.getInt("data"))
        val coins = send<JSONObject>(EasyHttp.get(owner).api("api/app/user-bill/sumAmount?currency=coin"))
        assertEquals(12.0, coins.result!!.getDouble("data"), 0.0)
    }

    @Test
    fun theBillSummarySumsRmbByPeriod() {
        login("13600000000", null)
        // Bills are written straight into the store at the same UTC hour on each day, so no API
        // call is needed to set them up.
        val userId = server.store.user("13600000000").userId
        // Against the fixed clock's day: today 1.5, yesterday 2.25, this month 1.5 + 2.25 + 0.5 =
        // 4.25, last month 3. The earlier 4 counts only in the total 1.5 + 2.25 + 0.5 + 3 + 4 =
        // 11.25, and the coin bill of 100 is left out by currency.
        for ((day, amount) in listOf("2026-03-15" to "1.5", "2026-03-14" to "2.25", "2026-03-01" to "0.5",
                "2026-02-28" to "3", "2026-01-31" to "4")) {
            server.store.addBill(userId, "rmb", BigDecimal(amount), Instant.parse("${day}T01:00:00Z"), "test")
        }
        server.store.addBill(userId, "coin", BigDecimal(100), Instant.parse("2026-03-15T01:00:00Z"), "test")

        val summary = send<JSONObject>(EasyHttp.get(owner).api("api/app/user-bill/summary/time-period?currency=rmb"))
            .result!!.getJSONObject("data")
        assertEquals(1.5, summary.getDouble("todayAmount"), 0.0)
        assertEquals(2.25, summary.getDouble("yesterdayAmount"), 0.0)
        assertEquals(4.25, summary.getDouble("thisMonthAmount"), 0.0)
        assertEquals(3.0, summary.getDouble("lastMonthAmount"), 0.0)
        val total = send<JSONObject>(EasyHttp.get(owner).api("api/app/user-bill/sumAmount?currency=rmb"))
        assertEquals(11.25, total.result!!.getDouble("data"), 0.0)
    }
}
