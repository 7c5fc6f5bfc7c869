/*
 * Adds the common headers to every request through RequestHeaderHelper. When the host cannot be
 * resolved, it retries once on a new base domain. The retry swaps the old domain string in the URL
 * for whatever XokUtils.getBaseUrl returns after XokUtils.setConfig(BuConfig(false)). Any other
 * failure, or a failure of the retry, is rethrown unchanged.
 */
package com.valnoto.memorandum.neveryday.api

import android.util.Log
import com.dorvonix.ok.XokUtils
import com.dorvonix.ok.yapi.BuConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException

/**
 * 请求拦截器
 * 添加公共请求参数
 */
class HttpCommonInterceptor(private val headMap: Map<String, Any>?) :
    Interceptor {
    companion object {
        private const val TAG = "okhttp"
    }
    
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // headMap must be non-null here, or the !! throws.
        val newBuilder = RequestHeaderHelper.getCommonHeaders(request, headMap!!)
        val newRequest = newBuilder?.build()
        return try {
            chain.proceed(newRequest!!)
        } catch (e: Exception) {
            if (e is UnknownHostException) {
                
                try {
                    //请求新的url
                    val baseUrl: String = XokUtils.getBaseUrl()
                    XokUtils.setConfig(BuConfig(false))
                    val newBaseUrl = newRequest?.url.toString().replace(baseUrl, XokUtils.getBaseUrl())
                    val retryRequest = newBuilder?.url(newBaseUrl)
                        ?.build()
                    Log.e(TAG, "${retryRequest?.url}=============新的请求url==============")
                    chain.proceed(retryRequest!!)
                } catch (e: Exception) {
                    throw e
                }
            } else {
                throw e
            }
        }
    }
}
