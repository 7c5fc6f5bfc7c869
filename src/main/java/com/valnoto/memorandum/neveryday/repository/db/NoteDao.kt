/*
 * Room queries over the notes table. Each query returns rows with status 1, except
 * queryAllRecycle, which returns status 2. The queries narrow by mode, collect flag, category,
 * done flag, search text or a createtime window. Most of them order by isTopMark, then position,
 * then createtime, all descending; the search and collected queries leave out position.
 * queryCalender covers the half-open day from time to time + 24*3600*1000, which is 86,400,000 ms
 * later. update and delete match rows by the entity's primary key.
 */
package com.valnoto.memorandum.neveryday.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean

/**
 * Every function is a suspend function, so it must be called from a coroutine, and Room runs the
 * query off the calling thread.
 */
@Dao
interface NoteDao {

    @Query("SELECT * FROM notes WHERE status = 1 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryAll(): List<NoteDetailsBean>

    @Query("SELECT * FROM notes WHERE mode = 1 and status = 1 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryAllLock(): List<NoteDetailsBean>

    /**
     * Status 2 rows make up the recycle list, and the status 1 queries leave them out. A note
     * therefore moves between the lists only when its status changes, for example through update.
     */
    @Query("SELECT * FROM notes WHERE status = 2 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryAllRecycle(): List<NoteDetailsBean>

    /**
     * The search term is wrapped in % on both sides, so an empty term matches every title.
     */
    @Query("SELECT * FROM notes WHERE status = 1 and color in (1,2,3,29,5,6,7,9,10,23,25,26,25) and  (title like '%' || :searchName || '%' or content like '%' || :searchName || '%') order by isTopMark desc,createtime desc")
    suspend fun querySearchKey(searchName: String): List<NoteDetailsBean>

    /**
     * Pinned notes still come first here, but position plays no part in the order, unlike
     * queryAll.
     */
    @Query("SELECT * FROM notes WHERE isCollect = 1 and status = 1 order by isTopMark desc,createtime desc")
    suspend fun queryAllCollect(): List<NoteDetailsBean>

    /**
     * categoryId is compared with the categoryType column, so a note belongs to exactly one
     * category.
     */
    @Query("SELECT * FROM notes WHERE categoryType = :categoryId and status = 1 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryByCategory(categoryId: Long): List<NoteDetailsBean>

    /*
     * 查询月份的数据,大于等于month1小于month2
     */
    @Query("SELECT * FROM notes WHERE  createtime >= :month1 and createtime < :month2 and status = 1 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryMonthCalender(month1: Long, month2: Long): List<NoteDetailsBean>

    /*
     * 查询日的数据,大于当天零点,小于第二天零点
     */
    @Query("SELECT * FROM notes WHERE  createtime >= :time and createtime < :time +24*3600*1000 and status = 1 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryCalender(time: Long): List<NoteDetailsBean>

    /**
     * 安categoryId 和是否完成查询代办
     */
    @Query("SELECT * FROM notes WHERE  isDone = :isDone and categoryType = :categoryId and status = 1 order by isTopMark desc,position desc,createtime desc")
    suspend fun queryBackLogNoteList(isDone: Boolean, categoryId: Long): List<NoteDetailsBean>

    /**
     * REPLACE deletes any existing row with the same primary key before inserting, so inserting an
     * edited bean overwrites the stored row instead of failing.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(noteDetails: NoteDetailsBean)

    @Delete
    suspend fun delete(item: NoteDetailsBean)

    /**
     * A bean whose key has no matching row changes nothing and raises no error.
     */
    @Update
    suspend fun update(noteDetails: NoteDetailsBean)
}
