/*
 * Lists the collected notes in a vertical RecyclerView backed by NoteViewModel. initView builds
 * the adapter and asks the view model for the collected list. startObserve pushes each collectList
 * value into the adapter and re-queries whenever the view model posts a change, remove or lock
 * event. initData wires row child clicks to open, star or lock a note or move it to the recycle
 * bin. Deletion goes through a confirmation dialog, and locking without a password brings up a
 * set-password prompt. The adapter is created in initView and dereferenced with !! elsewhere, so
 * initData and the observers depend on initView having run first.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import kotlinx.android.synthetic.main.activity_collect.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CollectActivity : BaseVMActivity<NoteViewModel>(){

    override fun setLayoutId(): Int = R.layout.activity_collect
    /**
     * Null until initView assigns it; every later use goes through !!, so touching it earlier
     * throws NullPointerException.
     */
    var collectAdapter: NoteAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)

        LinearLayoutManager(this).apply{
            orientation = LinearLayoutManager.VERTICAL
            rv_collect.layoutManager = this
        }
        collectAdapter = NoteAdapter()
        rv_collect.adapter = collectAdapter

        val emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_collect, null)
        collectAdapter!!.setEmptyView(emptyView)

        collectAdapter!!.addChildClickViewIds(R.id.iv_star, R.id.iv_share)
        // The result arrives through collectList, handled in startObserve, not as a return value.
        mViewModel.queryCollectNoteList()
    }

    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }
        collectAdapter!!.addChildClickViewIds(R.id.layout_content, R.id.iv_share,  R.id.iv_star, R.id.iv_more, R.id.tv_action1, R.id.tv_delete)
        // Each branch reads the row at position; opening or acting on a note resets
        // actionModePosition to -1, while iv_more sets it to that row's position.
        collectAdapter!!.setOnItemChildClickListener { _, view, position ->
            val item = collectAdapter!!.getItem(position)
            when(view.id){
                R.id.layout_content -> {
                    collectAdapter!!.actionModePosition = -1
                    startActivity<NewNoteActivity>("EXTRA_NOTE" to item)
                }
                R.id.iv_more -> collectAdapter!!.actionModePosition = position
                R.id.iv_star -> mViewModel.starNote(collectAdapter!!.getItem(position))
                R.id.tv_action1 -> {
                    lockNoteClick(item)
                    collectAdapter!!.actionModePosition = -1
                }
                R.id.tv_delete -> {
                    deleteNoteClick(item)
                    collectAdapter!!.actionModePosition = -1
                }
            }

        }
    }

    /**
     * Only the dialog's confirm button calls recycleNote; dismissing the dialog leaves the note
     * untouched.
     */
    private fun deleteNoteClick(item: NoteDetailsBean) {
        showAlertDialog {
            setTitle("确认删除")
            setContent("是否删除，删除后可在回收站找回")
            setConfirm("删除")
            setConfirmListener {
                mViewModel.recycleNote(item)
            }
        }
    }

    private fun lockNoteClick(item: NoteDetailsBean) {
        // Locking a note requires a privacy password to be set first
        if (!TextUtils.isEmpty(SharedPreUtils.getInstance().getParam("pass","").toString())){
            mViewModel.lockNote(item)
            collectAdapter!!.notifyDataSetChanged()
        }else{
            showAlertDialog {
                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                setConfirm("前往设置")
                setCancel("确认退出")
                setConfirmListener {
                    startActivity(Intent(this@CollectActivity, PasswordActivity::class.java))
                }
            }
        }
    }


    override fun initVM(): NoteViewModel = getViewModel()

    /**
     * All three events trigger a full re-query rather than patching the adapter, so the list shows
     * whatever the view model reloads.
     */
    override fun startObserve() {
        mViewModel.collectList.observe(this, Observer {
            collectAdapter!!.setList(it)
        })
        mViewModel.changeEvent.observe(this, Observer {
            mViewModel.queryCollectNoteList()
        })
        mViewModel.removeEvent.observe(this, Observer {
            mViewModel.queryCollectNoteList()
        })
        mViewModel.lockEvent.observe(this, Observer {
            mViewModel.queryCollectNoteList()
        })

    }

}
