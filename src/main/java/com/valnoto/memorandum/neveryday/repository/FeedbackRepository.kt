/*
 * Forwards a feedback bean to the remote data source and returns its ResultData unchanged.
 */
package com.valnoto.memorandum.neveryday.repository

import com.valnoto.memorandum.neveryday.bean.FeedbackBean
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.datasource.RemoteDataSource

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        val result = feedbackRemoteDataSource.feedback(bean)
        // Success and non-success results leave as the same value, so the caller must check which
        // one it got.
        if (result is ResultData.Success) {
            return result
        }
        return result
    }
}
