/*
 * Declares the app's Retrofit endpoints, all relative to the host from getHost and all suspend
 * functions returning ApiResult. Callers unwrap that result with apiData, so a non-200 code
 * becomes an ApiException. Most calls send JSON bodies converted by the Gson factory. getToken
 * passes headers instead, getSMS sends form fields, and a few calls take no payload at all.
 */
package com.valnoto.memorandum.neveryday.api

import com.valnoto.memorandum.neveryday.bean.AgreementEntry
import com.valnoto.memorandum.neveryday.bean.CancelPasswordBean
import com.valnoto.memorandum.neveryday.bean.CancelSecureMobileBean
import com.valnoto.memorandum.neveryday.bean.FeedbackBean
import com.valnoto.memorandum.neveryday.bean.QuerySecurityBean
import com.valnoto.memorandum.neveryday.bean.SetPasswordBean
import com.valnoto.memorandum.neveryday.bean.SettingSecureBean
import com.valnoto.memorandum.neveryday.bean.UpdateBean
import com.valnoto.memorandum.neveryday.bean.UpdateRequest
import com.valnoto.memorandum.neveryday.bean.UserBean
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT

interface ApiService {
    /**
     * Retrofit turns each HeaderMap value into a string. JvmSuppressWildcards keeps the Java type
     * as Map<String, Object> so that Retrofit accepts the parameter.
     */
    @POST("gj_app/v1/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>): ApiResult<UserBean>

    /**
     * Sends UpdateRequest as a Gson-serialized JSON body.
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(@Body body: UpdateRequest): ApiResult<UpdateBean>

    @POST("gj_app/v1/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResult<List<AgreementEntry>>

    // 意见反馈
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(@Body map: FeedbackBean): ApiResult<String>

    /**
     * FieldMap needs FormUrlEncoded, and Retrofit rejects an entry whose value is null even though
     * the type allows Any?.
     */
    @FormUrlEncoded
    @POST("gj_app/v1/user/sendAuthSms.json")
    suspend fun getSMS(
        @FieldMap fields: Map<String, @JvmSuppressWildcards Any?>
    
    ): ApiResult<Any>

    // 获取设置内容
    @GET("gj_app/v1/user/secureSetting/queryUserSecureSetting.json")
    suspend fun getQuerySecurity(): ApiResult<QuerySecurityBean>

    // 设置私密空间密码
    @POST("gj_app/v1/user/secureSetting/settingPrivacyPassword.json")
    suspend fun setPassword(@Body spBean: SetPasswordBean): ApiResult<Any>

    // 解除绑定
    @POST("gj_app/v1/user/secureSetting/cancelSecureMobile.json")
    suspend fun cancelSecureMobile(@Body cancelSecureMobileBean: CancelSecureMobileBean): ApiResult<Any>

    // 修改安全密码
    @PUT("gj_app/v1/user/secureSetting/resetPrivacyPassword.json")
    suspend fun resetPrivacyPassword(): ApiResult<Any>

    // 取消安全密码
    @PUT("gj_app/v1/user/secureSetting/cancelPrivacyPassword.json")
    suspend fun cancelPassword(@Body cpBean: CancelPasswordBean): ApiResult<Any>

    // 设置安全手机
    @POST("gj_app/v1/user/secureSetting/settingSecureMobile.json")
    suspend fun setPhone(@Body secureBean: SettingSecureBean): ApiResult<Any>

}
