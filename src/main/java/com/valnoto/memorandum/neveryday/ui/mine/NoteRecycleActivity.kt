/*
 * Lists the notes held in the recycle bin and lets the user restore a note or delete it
 * permanently. initView builds a NoteAdapter in recycle mode and sends child-view taps to the
 * shared NoteViewModel. initData asks the view model for the recycle list, and startObserve feeds
 * the results back into the adapter. All of these steps share the adapter field, so initView must
 * run before either observer fires.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteRecycleActivity : BaseVMActivity<NoteViewModel>() {
    /**
     * Assigned in initView, and both the click listener and the observers read it, so any access
     * before initView throws.
     */
    private lateinit var adapter: NoteAdapter

    override fun setLayoutId(): Int = R.layout.activity_note_recycle

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_title))
        adapter = NoteAdapter()
        adapter.isRecycleMode = true;
        adapter.addChildClickViewIds(R.id.layout_content, R.id.tv_action1, R.id.tv_delete, R.id.tv_reset)
        // Every branch ends by setting actionModePosition to -1, so no row stays in action mode
        // after a handled tap, including the plain reset tap.
        adapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tv_action1 -> {
                        mViewModel.revertNote(adapter.getItem(position))
                        adapter.actionModePosition = -1
                    }
                    R.id.layout_content -> {
                        ToastUtils.showLong("回收站中无法显示具体内容，需长按从回收站还原")
                        adapter.actionModePosition = -1
                    }
                    R.id.tv_delete -> {
                        deleteClick(adapter.getItem(position))
                        adapter.actionModePosition = -1
                    }
                    R.id.tv_reset -> {
                        adapter.actionModePosition = -1
                    }
                }
            }
        findViewById<RecyclerView>(R.id.rv_note).adapter = adapter
        adapter.setEmptyView(R.layout.no_data_collect)
    }

    /**
     * deleteNote is called only from the dialog's confirm listener, so closing the dialog without
     * confirming leaves the note in the bin.
     */
    private fun deleteClick(note: NoteDetailsBean) {
        showAlertDialog {
            content = "便签将会永久删除"
            confirmListener = {
                mViewModel.deleteNote(note)
            }
        }
    }


    override fun initData() {
        mViewModel.queryRecycleNoteList()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }


    override fun initVM() = getViewModel<NoteViewModel>()

    override fun startObserve() {
        mViewModel.noteList.observe(this) {
            adapter.setList(it)
        }
        // A removed item is dropped from the adapter in place, without running
        // queryRecycleNoteList again.
        mViewModel.removeEvent.observe(this) {
            adapter.remove(it)
        }
    }
}
