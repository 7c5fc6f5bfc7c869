/*
 * Resolves and caches the base host used for API calls. setConfig copies the debug flag into the
 * shared AppConfig singleton and then runs a blocking request to the debug or release domain
 * endpoint. A 200 reply with a non-empty "data" string is written to default MMKV under
 * "base_url_ext". getBaseUrl reads that key and falls back to a fixed host until a fetch has
 * stored one. setContext puts the context into the same AppConfig instance.
 */
package com.dorvonix.ok

import android.content.Context

import com.dorvonix.ok.yapi.BuConfig
import com.tencent.mmkv.MMKV

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import app.fallback.http.core.AppConfig
import app.fallback.HostFallbackInterceptor

object XokUtils {


    // Fetches the current base domain and caches it under "base_url_ext"; failures are ignored.
    private fun doMain() {
        try {
            val client = createClient()
            val request = Request.Builder().url(
                if (AppConfig.getInstance().isDebug) {
                    "https://t-api.notes-domain.example/v1/common/domain"
                } else {
                    "https://api.notes-domain.example/v1/common/domain"
                }
            ).build()
            val response = client.newCall(request).execute()
            // A missing body, malformed JSON or a missing "code" key throws here, and the catch
            // below swallows it, leaving any cached host as it was.
            val jsonObject = JSONObject(response.body!!.string())
            when (jsonObject.getInt("code")) {
                200 -> {
                    val data = jsonObject.getString("data")
                    if (data.isNotEmpty()) {
                        MMKV.defaultMMKV().encode("base_url_ext", data)
                    }
                }

                else -> {}
            }
        } catch (_: Exception) {
        }
    }

    fun getBaseUrl(): String {
        // decodeString returns the given default when the key has never been written, so callers
        // get the fixed host before the first successful fetch.
        return MMKV.defaultMMKV().decodeString("base_url_ext", "default-host.example")!!
    }

    fun setConfig(config: BuConfig) {
        AppConfig.getInstance().let {
            it.isDebug = config.isDebug
        }

        // The flag is stored before the fetch because doMain reads AppConfig.isDebug to pick the
        // endpoint, and execute blocks this thread for up to the timeouts below.
        doMain()

    }

    fun setContext(context: Context) {
        AppConfig.getInstance().let {
            it.context = context

        }
    }

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Connect and read timeouts are 3 seconds each, and the fallback interceptor is added
        // ahead of logging, so it sees each request first.
        builder
            .addInterceptor(HostFallbackInterceptor(mutableMapOf()))
            .addInterceptor(logging)
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        return builder.build()
    }
}
