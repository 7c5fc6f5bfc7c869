/*
 * Fetches a UserBean through the remote data source using the given header map and returns its
 * ResultData unchanged.
 */
package com.valnoto.memorandum.neveryday.repository

import com.valnoto.memorandum.neveryday.bean.UserBean
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.datasource.RemoteDataSource

class SplashRepository(private val splashRemoteDataSource: RemoteDataSource) {

    /**
     * The headers pass through as given, and any failure reaches the caller without a retry or any
     * mapping.
     */
    suspend fun getToken(headers: Map<String, Any>): ResultData<UserBean> {
        val userInfo = splashRemoteDataSource.getToken(headers)
        if (userInfo is ResultData.Success) {
            return userInfo
        }
        return userInfo
    }
}
