/*
 * Gives UI tests a running AppServer with a signed-in session. The constructor starts the server,
 * points HttpManager at it and logs in synchronously over the shared OkHttp client. It then stores
 * the Bearer token through AppPrefs, so the app's own requests carry it. stop undoes all three
 * steps, and waitFor polls the main looper for replies that arrive asynchronously.
 */
package com.evrevia.zbdj.ui

import android.os.Looper
import app.util.AppPrefs
import appserver.*
import network.HttpManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Clock
import java.util.Properties

/** The server stand-in on a free port, signed in as LoginActivity leaves it. */
class SignedIn(settings: Properties, clock: Clock, phone: String, nickName: String? = null) {
    val server = AppServer(0, Store.open(null, clock), settings).start()

    init {
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url())
        val body = JSONObject().put("phone", phone).put("nickName", nickName).toString()
        val login = Request.Builder().url(server.url() + "api/app/login").post(body.toRequestBody("application/json".toMediaType()))
        // execute blocks until the reply arrives, so the token is in place before the constructor
        // returns; a reply without a token field makes getString throw.
        val reply = HttpManager.getInstance().client.newCall(login.build()).execute().body!!.string()
        // Setting AppPrefs.token also sets the Authorization header on HttpManager.
        AppPrefs.token = "Bearer " + JSONObject(reply).getString("token")
    }

    fun stop() {
        server.stop()
        AppPrefs.token = ""
        System.clearProperty(HttpManager.BASE_URL_PROPERTY)
    }
}

/** Idles the main looper, where replies arrive, until the condition holds (5 s at most). */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // The condition is checked again after the loop, so if it is still false at the deadline the
    // test fails.
    assertTrue(condition())
}
