/*
 * Connects the note screens to NoteRepository through LiveData. Each public method launches a
 * coroutine in viewModelScope, waits for one suspend call on the repository, then sets a LiveData
 * on the main thread. Query methods publish the returned list. Mutating methods publish the bean
 * they were given, but only after the repository call returns, so observers react to writes that
 * have finished. If the ViewModel is cleared first, the coroutine is cancelled and the event is
 * not set.
 */
package com.valnoto.memorandum.neveryday.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.repository.NoteRepository
import com.valnoto.memorandum.neveryday.vm.base.BaseViewModel
import kotlinx.coroutines.launch

class NoteViewModel constructor(private val noteRepository: NoteRepository) : BaseViewModel() {

    /**
     * Both queryNoteList and queryRecycleNoteList write here, so this holds whichever query
     * finished last.
     */
    val noteList = MutableLiveData<List<NoteDetailsBean>>()
    val categoryList = MutableLiveData<List<NoteCategoryBean>>()
    /**
     * Only ever set to true. MutableLiveData keeps its last value, so a newly attached observer
     * gets this true again.
     */
    val saveEvent = MutableLiveData<Boolean>()
    /**
     * Shared by starNote and doneNote, so the value alone does not say which change happened.
     */
    val changeEvent = MutableLiveData<NoteDetailsBean>()
    /**
     * Only lockNote sets this, so lock changes stay apart from the other state changes.
     */
    val lockEvent = MutableLiveData<NoteDetailsBean>()
    /**
     * Shared by recycleNote, revertNote and deleteNote. Each of them takes the item out of the
     * list on screen.
     */
    val removeEvent = MutableLiveData<NoteDetailsBean>()

    val collectList = MutableLiveData<List<NoteDetailsBean>>()

    //搜索
    val searchKeyList = MutableLiveData<List<NoteDetailsBean>>()

    //加锁
    val lockList = MutableLiveData<List<NoteDetailsBean>>()

    //查询当天记事本
    val calendarList = MutableLiveData<List<NoteDetailsBean>>()

    //查询当月记事本
    val monthCalendarList = MutableLiveData<List<NoteDetailsBean>>()

    //查询积压的记事
    val backLogNoteListList = MutableLiveData<List<NoteDetailsBean>>()


    val categoryAddEvent = MutableLiveData<NoteCategoryBean>()
    val categoryDeleteEvent = MutableLiveData<NoteCategoryBean>()

    fun saveNote(noteDetailsBean: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.saveNote(noteDetailsBean)
            //完成保存返回事件
            saveEvent.value = true
        }
    }

    //查询所有记事
    fun queryNoteList(category: NoteCategoryBean?) {
        viewModelScope.launch {
            // A null category is passed on unchanged; the repository decides what null selects.
            noteList.value = noteRepository.getNoteList(category)
        }
    }

    //查询积压的记事
    fun queryBackLogNoteList(isDone: Boolean, categoryId: Long) {
        viewModelScope.launch {
            backLogNoteListList.value = noteRepository.queryBackLogNoteList(isDone, categoryId)
        }
    }

    //查询所有加锁
    fun queryAllLock() {
        viewModelScope.launch {
            lockList.value = noteRepository.queryLockNoteList()
        }
    }

    //查询回收站记事
    fun queryRecycleNoteList() {
        viewModelScope.launch {
            // Reuses noteList instead of a separate recycle list, so a later queryNoteList result
            // replaces this one.
            noteList.value = noteRepository.queryRecycleNoteList()
        }
    }

    //查询收藏的记事
    fun queryCollectNoteList() {
        viewModelScope.launch {
            collectList.value = noteRepository.queryCollectNoteList()
        }
    }

    //查询分类
    fun queryCategoryList() {
        viewModelScope.launch {
            categoryList.value = noteRepository.getCategory()
        }
    }

    fun querySearchKeyNoteList(key: String) {
        viewModelScope.launch {
            // The key goes to the repository as given, with no trimming and no check for an empty
            // key.
            searchKeyList.value = noteRepository.querySearchKeyNoteList(key)
        }
    }

    fun queryCalender(time: Long) {
        viewModelScope.launch {
            // The timestamp is passed on unchanged; the repository defines the day range it
            // covers.
            calendarList.value = noteRepository.queryCalender(time)
        }
    }

    fun queryMonthCalender(month1: Long, month2: Long) {
        viewModelScope.launch {
            // Both bounds are passed in the given order; nothing here checks that month1 is before
            // month2.
            monthCalendarList.value = noteRepository.queryMonthCalender(month1, month2)
        }
    }

    //====================删除及其逻辑=============
    //移动到回收站
    fun recycleNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.recycleNote(item)
            // Posts the same instance passed in, not a copy reloaded from the repository.
            removeEvent.value = item
        }
    }

    //从回收站取出恢复
    fun revertNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.revertNote(item)
            //和移除一致
            removeEvent.value = item
        }
    }

    //收藏记事
    fun starNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.starNote(item)
            //状态变更
            changeEvent.value = item
        }
    }

    //锁住记事
    fun lockNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.lockNote(item)
            //状态变更
            lockEvent.value = item
        }
    }

    //从数据库删除记事
    fun deleteNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.deleteNote(item)
            //和移除一致
            removeEvent.value = item
        }
    }

    //完成记事
    fun doneNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.doneNote(item)
            //状态变更
            changeEvent.value = item
        }
    }

    //===========================分类===============================
    //分类新增及其逻辑
    fun addCategory(noteCategoryBean: NoteCategoryBean) {
        viewModelScope.launch {
            noteRepository.addCategory(noteCategoryBean)
            // Posts the bean as the caller built it; any id the repository assigns shows here only
            // if it changes this instance.
            categoryAddEvent.value = noteCategoryBean
        }
    }

    fun deleteCategory(noteCategoryBean: NoteCategoryBean) {
        viewModelScope.launch {
            noteRepository.deleteCategory(noteCategoryBean)
            categoryDeleteEvent.value = noteCategoryBean
        }
    }

    /**
     * Calling with no items still reaches the repository, with an empty list.
     */
    fun updateCategorySort(vararg items: NoteCategoryBean) {
        viewModelScope.launch {
            // The categories go to the repository in one list. No event is posted, so callers
            // must refresh or reorder the list themselves.
            noteRepository.updateCategory(items.toList())
        }
    }

}
