package com.valnoto.memorandum.neveryday.repository

import com.valnoto.memorandum.neveryday.bean.FeedbackBean
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.datasource.RemoteDataSource

/**
 * Passes the remote result through unchanged; success and failure both reach the caller as
 * ResultData.
 */
class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        val feedback1 = feedbackRemoteDataSource.feedback(bean)
        if (feedback1 is ResultData.Success) {
            return feedback1
        }
        return feedback1
    }
}
