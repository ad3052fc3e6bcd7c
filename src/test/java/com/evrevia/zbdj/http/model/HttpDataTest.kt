/*
 * Parses HttpData and HttpListData.ListBean with Gson, using TypeToken subclasses so the generic
 * element types are kept, and checks the success, unauthorized and last-page flags computed from
 * the parsed fields.
 */
package com.evrevia.zbdj.http.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HttpDataTest {

    private val gson = Gson()

    private fun reply(json: String): HttpData<UserData> =
        gson.fromJson(json, object : TypeToken<HttpData<UserData>>() {}.type)

    private fun page(pageIndex: Int, pageSize: Int, total: Int): HttpListData.ListBean<String> =
        gson.fromJson("{\"pageIndex\":$pageIndex,\"pageSize\":$pageSize,\"total\":$total,\"rows\":[\"a\"]}",
            object : TypeToken<HttpListData.ListBean<String>>() {}.type)

    @Test
    fun onlyCode200SucceedsAnd401IsUnauthorized() {
        // isSuccess holds only for code 200 and isUnauthorized only for 401; a reply with another
        // code, or a default HttpData with no code, is not a success.
        val ok = reply("{\"code\":200,\"msg\":\"ok\",\"token\":\"t1\",\"data\":{\"userId\":12,\"nickName\":\"小明\"}}")
        assertTrue(ok.isSuccess)
        assertFalse(ok.isUnauthorized)
        assertEquals(12, ok.getData()?.userId)
        assertEquals("t1", ok.getToken())

        val unauthorized = reply("{\"code\":401,\"msg\":\"login\"}")
        assertFalse(unauthorized.isSuccess)
        assertTrue(unauthorized.isUnauthorized)

        assertFalse(reply("{\"code\":201}").isSuccess)
        assertFalse(HttpData<UserData>().isSuccess)
    }

    @Test
    fun lastPageIsTheCeilingOfTotalOverPageSize() {
        // A page is last once pageIndex reaches ceil(total / pageSize). For 25 over 10 that is 3,
        // so page 2 is not last and page 3 is, and for 20 over 10 page 2 is last. A pageSize of 0
        // never counts as last.
        assertFalse(page(2, 10, 25).isLastPage)
        assertTrue(page(3, 10, 25).isLastPage)
        assertTrue(page(2, 10, 20).isLastPage)
        assertFalse(page(3, 0, 25).isLastPage)
    }
}
