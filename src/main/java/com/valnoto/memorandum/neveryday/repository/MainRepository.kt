/*
 * Asks the remote data source for update information from an UpdateRequest and returns its
 * ResultData unchanged.
 */
package com.valnoto.memorandum.neveryday.repository

import com.valnoto.memorandum.neveryday.bean.UpdateBean
import com.valnoto.memorandum.neveryday.bean.UpdateRequest
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.datasource.RemoteDataSource

class MainRepository(private val mainDatasource: RemoteDataSource) {

    /**
     * Callers get success or failure exactly as getUpdateStatu produced it, and nothing is cached
     * or transformed here.
     */
    suspend fun getUpdate(body: UpdateRequest): ResultData<UpdateBean> {
        val result = mainDatasource.getUpdateStatu(body)
        if (result is ResultData.Success) {
            return result
        }
        return result
    }
}
