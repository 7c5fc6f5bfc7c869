/*
 * Exercises NoteViewModel as Koin provides it, with the repository and the Room database behind
 * it. Each test saves a note or category through the view model, then reads it back through a
 * query whose result lands in a LiveData. Each fetch call names the LiveData to read and the call
 * that fills it. Toggle tests call the same method twice and check that the state flips back.
 * Notes are picked out by title or id rather than by position.
 */
package com.valnoto.memorandum.neveryday

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.valnoto.memorandum.neveryday.bean.CategoryType
import com.valnoto.memorandum.neveryday.bean.EditDataBean
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Notes and categories through the Koin-wired NoteViewModel, NoteRepository and the Room database. */
@RunWith(RobolectricTestRunner::class)
class NoteDataTest {
    private lateinit var vm: NoteViewModel

    @Before
    fun setUp() {
        // GlobalContext.get() throws unless Koin has been started, which the app's startup must
        // already have done.
        vm = GlobalContext.get().get()
    }

    /**
     * A null category queries with no category filter; locked and recycled notes are left out, as
     * togglesLock and recyclesAndReverts check.
     */
    private fun visible() = fetch(vm.noteList) { vm.queryNoteList(null) }

    private fun newNote(title: String): NoteDetailsBean {
        // Time 1,000 and category 2; the content list holds one text block matching contentText.
        val note = NoteDetailsBean(1_000L, 2L, title = title, contentText = "body",
            content = mutableListOf(EditDataBean(editTextStr = "body")))
        // The save event must report true before the note is looked up.
        assertTrue(fetch(vm.saveEvent) { vm.saveNote(note) })
        // Read back from the list so the returned copy carries the id the database assigned.
        return visible().single { it.title == title }
    }

    @Test
    fun freshDatabaseHoldsSeededCategories() {
        val list = fetch(vm.categoryList) { vm.queryCategoryList() }
        assertEquals(listOf(1 to "随记", 2 to "工作", 3 to "待办"), list.sortedBy { it.type }.map { it.type to it.name })
    }

    @Test
    fun savesAndReadsBack() {
        val note = newNote("saved")
        assertTrue(note.id > 0)
        assertEquals("body", note.contentText)
        assertEquals("body", note.content.single().editTextStr)
        // Category 2 is the seeded work category, matching the note's category id.
        val category = NoteCategoryBean(CategoryType.WORK, "工作", id = 2L)
        assertTrue(fetch(vm.noteList) { vm.queryNoteList(category) }.any { it.id == note.id })
    }

    @Test
    fun updatesNote() {
        val note = newNote("before")
        // The id is kept, so the second save updates the row, leaving exactly one row with that
        // id, now titled after.
        note.title = "after"
        assertTrue(fetch(vm.saveEvent) { vm.saveNote(note) })
        val titles = visible().filter { it.id == note.id }.map { it.title }
        assertEquals(listOf("after"), titles)
    }

    @Test
    fun togglesStar() {
        val note = newNote("star")
        fetch(vm.changeEvent) { vm.starNote(note) }
        // The collected list holds starred notes, and a second starNote takes the note out of it.
        assertTrue(fetch(vm.collectList) { vm.queryCollectNoteList() }.any { it.id == note.id && it.isStar })
        fetch(vm.changeEvent) { vm.starNote(note) }
        assertFalse(fetch(vm.collectList) { vm.queryCollectNoteList() }.any { it.id == note.id })
    }

    @Test
    fun togglesLock() {
        val note = newNote("lock")
        fetch(vm.lockEvent) { vm.lockNote(note) }
        assertTrue(fetch(vm.lockList) { vm.queryAllLock() }.any { it.id == note.id })
        assertFalse(visible().any { it.id == note.id })
        fetch(vm.lockEvent) { vm.lockNote(note) }
        assertTrue(visible().any { it.id == note.id })
    }

    @Test
    fun togglesDone() {
        val note = newNote("done")
        fetch(vm.changeEvent) { vm.doneNote(note) }
        // queryBackLogNoteList takes the done flag and the category id; the note shows only in the
        // done list of category 2.
        assertTrue(fetch(vm.backLogNoteListList) { vm.queryBackLogNoteList(true, 2L) }.any { it.id == note.id })
        assertFalse(fetch(vm.backLogNoteListList) { vm.queryBackLogNoteList(false, 2L) }.any { it.id == note.id })
    }

    @Test
    fun recyclesAndReverts() {
        val note = newNote("recycle")
        fetch(vm.removeEvent) { vm.recycleNote(note) }
        // The recycle query also reports through noteList, with isRecycle set on the note.
        assertTrue(fetch(vm.noteList) { vm.queryRecycleNoteList() }.any { it.id == note.id && it.isRecycle })
        assertFalse(visible().any { it.id == note.id })
        fetch(vm.removeEvent) { vm.revertNote(note) }
        assertTrue(visible().any { it.id == note.id })
    }

    @Test
    fun deletesNote() {
        val note = newNote("delete")
        fetch(vm.removeEvent) { vm.deleteNote(note) }
        assertFalse(visible().any { it.id == note.id })
    }

    @Test
    fun addsAndDeletesCategory() {
        fetch(vm.categoryAddEvent) { vm.addCategory(NoteCategoryBean(CategoryType.CUSTOM, "生活")) }
        // Read back so the category carries its stored id before it is deleted.
        val added = fetch(vm.categoryList) { vm.queryCategoryList() }.single { it.name == "生活" }
        fetch(vm.categoryDeleteEvent) { vm.deleteCategory(added) }
        assertFalse(fetch(vm.categoryList) { vm.queryCategoryList() }.any { it.name == "生活" })
    }
}
