/*
 * Room data access for the category table. It reads all rows, inserts with replacement of a row
 * that has the same key, and deletes. update is one transaction that deletes and then reinserts
 * each given row, so either every row is rewritten or none is.
 */
package com.valnoto.memorandum.neveryday.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Transaction
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean

@Dao
interface CategoryDao {

    @Query("SELECT * FROM category")
    suspend fun query(): List<NoteCategoryBean>

    @Insert(onConflict = REPLACE)
    suspend fun insertNote(noteDetails: NoteCategoryBean)

    @Delete
    suspend fun delete(noteCategory: NoteCategoryBean)

    //多个操作，需要用事务讲多个放在一起，保证操作的速度和保持数据一致性
    @Transaction
    suspend fun update(noteCategory: List<NoteCategoryBean>) {
        noteCategory.forEach {
            delete(it)
            insertNote(it)
        }
    }
}
