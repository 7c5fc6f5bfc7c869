/*
 * Keeps the search history as one preference string, with the keywords joined by newlines and the
 * most recent first. Each search, typed or picked from a chip, rewrites that string, refreshes the
 * chips and asks the ViewModel for matching notes. The ViewModel's LiveData result then fills the
 * note list.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.os.Bundle
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.HistoryTagAdapter
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.ext.Constants
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import kotlinx.android.synthetic.main.activity_search_note.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Finds notes by a keyword in their title, text or tag; past keywords are kept as chips that search again.
 */
class SearchNoteActivity : BaseVMActivity<NoteViewModel>() {

    private val historyAdapter = HistoryTagAdapter()
    private val noteAdapter = NoteAdapter()

    override fun setLayoutId(): Int = R.layout.activity_search_note

    override fun initView(savedInstanceState: Bundle?) {
        rv_history.adapter = historyAdapter
        rv_search.adapter = noteAdapter
        historyAdapter.setList(history())
        historyAdapter.setOnItemClickListener { _, _, position -> search(historyAdapter.getItem(position)) }
        // Only taps on layout_content open the note in the editor.
        noteAdapter.addChildClickViewIds(R.id.layout_content)
        noteAdapter.setOnItemChildClickListener { _, _, position ->
            startActivity<NewNoteActivity>("EXTRA_NOTE" to noteAdapter.getItem(position))
        }
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        tv_search.setOnClickListener { search(et_search.text.toString().trim()) }
    }

    private fun search(key: String) {
        // Empty input is ignored; typed text is trimmed before it gets here.
        if (key.isEmpty()) return
        et_search.setText(key)
        // The searched key moves to the front and any earlier copy is dropped, so history [b, a]
        // and a search for a gives [a, b].
        val keys = listOf(key) + history().filter { it != key }
        SPUtils.getInstance().put(Constants.SEARCH_HISTORY, keys.joinToString("\n"))
        historyAdapter.setList(keys)
        mViewModel.querySearchKeyNoteList(key)
    }

    /**
     * The filter drops empty pieces, such as the single one that splitting an unset value gives,
     * so no blank chip appears.
     */
    private fun history() = SPUtils.getInstance().getString(Constants.SEARCH_HISTORY).split("\n").filter { it.isNotEmpty() }

    override fun initVM(): NoteViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.searchKeyList.observe(this) { noteAdapter.setList(it) }
    }
}
