/*
 * Assembles the OkHttp client and Retrofit service for the app's API clients. Each getService call
 * builds a new Retrofit and a new OkHttpClient. The client gets the common-header interceptor,
 * HTTP logging and a body-rebuffering interceptor, and then the subclass adjusts the builder
 * through handleBuilder before it is built. Header values come from getCommonHeaderParams, which
 * runs once per client, so token and reqtime are fixed when the client is built.
 */
package com.valnoto.memorandum.neveryday.api

import com.dorvonix.ok.utils.AppUtils
import com.dorvonix.ok.utils.DeviceUtils
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.BuildConfig
import com.valnoto.memorandum.neveryday.util.MmkvUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 网络客户端基类
 */
abstract class BaseRetrofitClient {
    companion object {
        /**
         * Counted in seconds and applied to both the connect and read timeouts.
         */
        private const val TIME_OUT = 15 // 网络请求的超时时长
    }

    private val mLoggingInterceptor: Interceptor // 网络日志拦截器

    init {
        mLoggingInterceptor = Interceptor { chain: Interceptor.Chain ->
            val request: Request = chain.request()
            val t1 = System.nanoTime()
            val response: Response = chain.proceed(chain.request())
            val t2 = System.nanoTime()
            val responseBody = response.body
            val contentType = responseBody?.contentType()
            // string() reads and closes the original body, so a new body is built from the text
            // for callers downstream to read.
            val content: String? = response.body?.string()
            response.newBuilder()
                .body(content?.toResponseBody(contentType))
                .build()
        }
    }

    /**
     * 获取服务
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        return Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)
    }

    /**
     * 获取网络客户端
     *
     * @return OkHttpClient
     */
    private fun getClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        if (BuildConfig.DEBUG) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.BASIC
        }

        // Interceptors run in the order they are added: common headers come first, so the logger
        // and the body-rebuffering interceptor see the final request.
        builder
            .addInterceptor(HttpCommonInterceptor(getCommonHeaderParams())) // 公共参数
            .addInterceptor(logging) // 日志拦截器
            .addInterceptor(mLoggingInterceptor)
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        // Called last, so a subclass's settings apply after the defaults above and can replace
        // them.
        handleBuilder(builder)
        return builder.build()
    }

    /**
     * 处理okhttpClient构建器
     * @param builder OkHttpClient.Builder
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * 添加公共参数
     */
    protected open fun getCommonHeaderParams(): Map<String, Any>? {
        val newMap: MutableMap<String, Any> = HashMap()
        newMap["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        newMap["reqtime"] = System.currentTimeMillis()
        newMap["reqAppSource"] = "mrbwl"
        // The version name with its dots removed, so "1.2.3" becomes 123; any non-digit character
        // would make toInt throw.
        newMap["appver"] = (AppUtils.getAppVersionName().replace(".", "")).toInt()
        newMap["reqimei"] = SPUtils.getInstance().getString("reqimei")
        newMap["token"] = SPUtils.getInstance().getString("token")
        newMap["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return newMap
    }
}
