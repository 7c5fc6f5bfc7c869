/*
 * Wraps the note database for notes and their categories, passing each call to the note DAO or the
 * category DAO. The database handle is fetched lazily on first use and then reused. Several
 * changes set or flip a flag on the given bean before writing the whole bean back, so the caller's
 * object changes as well. Deleting a category first deletes each note filed under it.
 */
package com.valnoto.memorandum.neveryday.repository

import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.repository.db.NoteDatabase

class NoteRepository {

    /**
     * Resolved on first access and kept for the life of this repository.
     */
    private val database: NoteDatabase by lazy {
        NoteDatabase.getInstance()
    }

    suspend fun saveNote(noteDetails: NoteDetailsBean) {
        // An id of 0 marks a note not yet stored, so it is inserted; any other id updates the
        // existing row.
        when (noteDetails.id) {
            0L -> {
                database.noteDao().insert(noteDetails)
            }
            else -> {
                database.noteDao().update(noteDetails)
            }
        }
    }

    /**
     * A null category means no filter, so every note is returned.
     */
    suspend fun getNoteList(category: NoteCategoryBean?): List<NoteDetailsBean> {
        return if (category != null) {
            database.noteDao().queryByCategory(category.id)
        } else {
            database.noteDao().queryAll()
        }
    }

    suspend fun queryBackLogNoteList(isDone: Boolean, categoryId: Long): List<NoteDetailsBean> {
        return database.noteDao().queryBackLogNoteList(isDone, categoryId)
    }

    suspend fun queryLockNoteList(): List<NoteDetailsBean> {
        return database.noteDao().queryAllLock()
    }

    suspend fun queryRecycleNoteList(): List<NoteDetailsBean> {
        return database.noteDao().queryAllRecycle()
    }

    suspend fun queryCollectNoteList(): List<NoteDetailsBean> {
        return database.noteDao().queryAllCollect()
    }

    suspend fun querySearchKeyNoteList(key: String): List<NoteDetailsBean> {
        // Wraps the key in percent signs, the SQL LIKE wildcard form for a contains match; for
        // example, "milk" becomes "%milk%".
        return database.noteDao().querySearchKey("%$key%")
    }

    suspend fun queryCalender(time: Long): List<NoteDetailsBean> {
        return database.noteDao().queryCalender(time)
    }

    suspend fun queryMonthCalender(month1: Long,month2: Long): List<NoteDetailsBean> {
        return database.noteDao().queryMonthCalender(month1, month2)
    }

    suspend fun recycleNote(noteDetails: NoteDetailsBean) {
        // Recycling only sets a flag and keeps the row; deleteNote is what removes it.
        noteDetails.isRecycle = true
        database.noteDao().update(noteDetails)
    }

    suspend fun revertNote(noteDetails: NoteDetailsBean) {
        noteDetails.isRecycle = false
        database.noteDao().update(noteDetails)
    }

    suspend fun starNote(noteDetails: NoteDetailsBean) {
        // This toggles rather than sets, so two calls restore the original value; lockNote and
        // doneNote work the same way.
        noteDetails.isStar = !noteDetails.isStar
        database.noteDao().update(noteDetails)
    }

    suspend fun lockNote(noteDetails: NoteDetailsBean) {
        noteDetails.isLock = !noteDetails.isLock
        database.noteDao().update(noteDetails)
    }

    suspend fun doneNote(noteDetails: NoteDetailsBean) {
        noteDetails.isDone = !noteDetails.isDone
        database.noteDao().update(noteDetails)
    }

    suspend fun deleteNote(noteDetails: NoteDetailsBean) {
        database.noteDao().delete(noteDetails)
    }

    suspend fun getCategory(): List<NoteCategoryBean> {
        return database.categoryDao().query()
    }

    suspend fun addCategory(noteCategoryBean: NoteCategoryBean) {
        database.categoryDao().insertNote(noteCategoryBean)
    }

    suspend fun deleteCategory(noteCategory: NoteCategoryBean) {
        // The notes in the category are removed one by one before the category itself, so none is
        // left referring to the removed id.
        database.noteDao().queryByCategory(noteCategory.id).forEach { database.noteDao().delete(it) }
        database.categoryDao().delete(noteCategory)
    }

    suspend fun updateCategory(noteCategory: List<NoteCategoryBean>) {
        database.categoryDao().update(noteCategory)
    }
}
