/*
 * Checks the network client against a local stub server that is started on port 443 before each
 * test and stopped after it. The first RetrofitClient call must query the domain endpoint, store
 * the returned host under base_url_ext, and then send the API request to that host. That request
 * carries IMEI, version, channel, source and token headers taken from SPUtils and MmkvUtil. A
 * second client, built after the token is stored, must reuse the host without a second lookup and
 * send the token.
 */
package com.valnoto.memorandum.neveryday

import com.dorvonix.ok.XokUtils
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.util.MmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Before
    fun startServer() {
        StubServer.start(443)
    }

    @After
    fun stopServer() {
        StubServer.stop()
    }

    @Test
    fun firstCallLooksUpTheBaseDomainThenCallsGoStraightToTheServer() {
        SPUtils.getInstance().put("reqimei", "imei-42")
        MmkvUtil.set("dst_chl", "test_channel")
        // The built-in base URL is the default before the call, so any host change comes from the
        // lookup.
        assertEquals("default-host.example", XokUtils.getBaseUrl())

        val first = runBlocking { RetrofitClient(NEW_URL).service.getToken(emptyMap()) }

        assertEquals(200, first.code)
        assertEquals("notes-stub.example", MmkvUtil.getString("base_url_ext"))
        val seen = StubServer.requests()
        assertEquals(
            listOf("/v1/common/domain", "/gj_app/v1/user/touristsRegisterOrGetInfo.json"),
            seen.map { it.path }
        )
        // Index 1 is the API request that follows the lookup.
        val headers = seen[1].headers
        assertEquals("app-api.notes-stub.example", headers["host"])
        assertEquals("imei-42", headers["reqimei"])
        assertEquals("100", headers["appver"])
        assertEquals("test_channel", headers["channel"])
        assertEquals("mrbwl", headers["reqappsource"])
        assertEquals("", headers["token"])

        val token = first.data!!.token
        SPUtils.getInstance().put("token", token)
        val second = runBlocking { RetrofitClient(NEW_URL).service.getQuerySecurity() }

        assertEquals(200, second.code)
        val all = StubServer.requests()
        // Three requests in all, one lookup and two API calls, although a new RetrofitClient was
        // built.
        assertEquals(3, all.size)
        assertEquals(1, all.count { it.path == "/v1/common/domain" })
        assertEquals("/gj_app/v1/user/secureSetting/queryUserSecureSetting.json", all[2].path)
        assertEquals(token, all[2].headers["token"])
        assertEquals(first.data!!.id, second.data!!.userId)
    }
}
