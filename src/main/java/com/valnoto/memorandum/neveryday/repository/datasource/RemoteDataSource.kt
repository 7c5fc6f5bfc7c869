/*
 * Wraps four remote calls (feedback, update status, token and SMS) and turns each server response
 * into a ResultData. Each public suspend method hands a private request helper to safeApiCall. The
 * helper builds a Retrofit service, calls the endpoint and maps code 200 to Success carrying the
 * response data, and any other code to Error wrapping an IOException. The class also keeps a
 * main-looper Handler and an Observable, so postEv notifies observers on the main thread. Toast
 * helpers show text through the application context on the UI thread.
 */
package com.valnoto.memorandum.neveryday.repository.datasource

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dorvonix.ok.utils.ThreadUtils
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.app.MyApplication
import com.valnoto.memorandum.neveryday.bean.FeedbackBean
import com.valnoto.memorandum.neveryday.bean.UpdateBean
import com.valnoto.memorandum.neveryday.bean.UpdateRequest
import com.valnoto.memorandum.neveryday.bean.UserBean
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.util.safeApiCall
import java.io.IOException
import java.util.Observable

class RemoteDataSource {
    class PostObservable(): Observable() {
        /**
         * setChanged must run before notifyObservers, because java.util.Observable only notifies
         * observers while its changed flag is set, and notifyObservers clears that flag again.
         */
        fun post() {
            this.setChanged()
            this.notifyObservers()
        }
    }
    /**
     * The Handler is bound to the main looper, so any runnable posted through it runs on the main
     * thread whatever thread posts it.
     */
    val handler = Handler(Looper.getMainLooper())
    val observable = PostObservable()

    suspend fun feedback(bean: FeedbackBean): ResultData<String> =
        safeApiCall { requestFeedback(bean) }

    private suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        // A new client is built on every request with NEW_URL; the same pattern repeats in each
        // request method below.
        val retrofit = RetrofitClient(NEW_URL).service
        val feedback = retrofit.getFeedResult(bean)
        // Only code 200 counts as success. For example, code 500 with message "x" yields an Error
        // whose message is "Failed to get feedbackx", with no separator.
        return if (feedback.code == 200) {
            ResultData.Success(feedback.data)
        } else {
            ResultData.Error(IOException("Failed to get feedback${feedback.message}"))
        }
    }

    suspend fun getUpdateStatu(body: UpdateRequest): ResultData<UpdateBean> =
        safeApiCall { updateStatu(body) }

    private suspend fun updateStatu(body: UpdateRequest): ResultData<UpdateBean> {
        val retrofit = RetrofitClient(NEW_URL).service
        val result = retrofit.getUpdate(body)
        return when (result.code) {
            200 -> ResultData.Success(result.data)
            else -> ResultData.Error(IOException(result.message.toString()))
        }
    }

    suspend fun getToken(headers: Map<String, Any>): ResultData<UserBean> =
        safeApiCall { requestToken(headers) }

    private suspend fun requestToken(headers: Map<String, Any>): ResultData<UserBean> {
        val retrofit = RetrofitClient(NEW_URL).service
        val result = retrofit.getToken(headers)
        return when (result.code) {
            200 -> ResultData.Success(result.data)
            else -> ResultData.Error(IOException(result.message.toString()))
        }
    }

    suspend fun getSMS(fields: Map<String, Any>): ResultData<Any> =
        safeApiCall { requestSMS(fields) }

    private suspend fun requestSMS(fields: Map<String, Any>): ResultData<Any> {
        val retrofit = RetrofitClient(NEW_URL).service
        val result = retrofit.getSMS(fields)

        // A toast is shown in both branches before the result is returned, so the user sees either
        // the fixed success text or the server's message.
        return when (result.code) {
            200 -> {
                showLongToast("短信发送成功")
                ResultData.Success(result.data)
            }
            else -> {
                showLongToast(result.message)
                ResultData.Error(IOException("Failed to sms${result.message}"))
            }
        }
    }

    fun postEv() {
        // Observers are notified later on the main thread, after postEv has already returned.
        handler.post{
            observable.post()
        }
    }

    fun showLongToast(str: String = "") {
        // The toast is routed to the UI thread, so the helper can be called from the coroutine
        // that runs requestSMS.
        ThreadUtils.runOnUiThread {
            Toast.makeText(
                MyApplication.CONTEXT,
                str,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun showShortToast(str: String = "") {
        ThreadUtils.runOnUiThread {
            Toast.makeText(
                MyApplication.CONTEXT,
                str,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
