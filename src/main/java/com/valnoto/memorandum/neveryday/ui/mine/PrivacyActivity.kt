/*
 * Shows the notes returned by queryAllLock and lets the user open, star, unlock or delete them.
 * initView creates the adapter in privacy mode and requests the list. initData attaches the tap
 * handler and dereferences that adapter with !!, so it depends on initView having run first. Every
 * change goes through NoteViewModel. startObserve reacts to the change, remove and lock events by
 * calling queryAllLock again, so the list is rebuilt from the view model rather than edited in
 * place.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PrivacyActivity : BaseVMActivity<NoteViewModel>() {
    /**
     * Nullable and set in initView. The ?. calls tolerate null, while the !! calls in initData and
     * lockNoteClick require it to be set.
     */
    var privacyAdapter: NoteAdapter? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_title))
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_privacy).layoutManager = manager

        privacyAdapter = NoteAdapter()
        findViewById<RecyclerView>(R.id.rv_privacy).adapter = privacyAdapter
        val emptyLayout = LayoutInflater.from(this).inflate(R.layout.no_data_collect, null)
        privacyAdapter?.setEmptyView(emptyLayout)
        privacyAdapter?.isPrivacyMode = true
        privacyAdapter?.addChildClickViewIds(R.id.iv_star, R.id.iv_share)
        mViewModel.queryAllLock()
    }

    /**
     * Querying again here refreshes the list whenever the activity returns to the foreground, for
     * example after NewNoteActivity closes.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.queryAllLock()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        privacyAdapter!!.apply {
            // These ids are added to those registered in initView, and taps on any registered id
            // reach this listener. Ids without a branch, such as iv_share, fall through the when
            // and do nothing.
            addChildClickViewIds(R.id.layout_content, R.id.iv_star, R.id.tv_reset, R.id.tv_action1, R.id.tv_delete)
            setOnItemChildClickListener { adapter, view, position ->
                val item = privacyAdapter!!.getItem(position)
                when (view.id) {
                    R.id.layout_content -> {
                        privacyAdapter!!.actionModePosition = -1
                        startActivity<NewNoteActivity>(
                            "EXTRA_NOTE" to item
                        )
                    }
                    R.id.iv_star -> {
                        mViewModel.starNote(privacyAdapter!!.getItem(position))
                    }
                    R.id.tv_action1 -> {
                        lockNoteClick(item)
                        privacyAdapter!!.actionModePosition = -1
                    }
                    R.id.tv_delete -> {
                        deleteNoteClick(item)
                        privacyAdapter!!.actionModePosition = -1
                    }
                    R.id.tv_reset -> {
                        privacyAdapter!!.actionModePosition = -1
                    }
                }
            }
        }
    }

    /**
     * Confirming calls lockNote and then recycleNote on the same item. Nothing is called unless
     * the user confirms.
     */
    private fun deleteNoteClick(item: NoteDetailsBean) {
        showAlertDialog {
            title = "确认删除"
            content = "是否删除，删除后可在回收站找回"
            confirm = "删除"
            confirmListener = {
                mViewModel.lockNote(item)
                mViewModel.recycleNote(item)
            }
        }
    }

    /**
     * notifyDataSetChanged only redraws the rows the adapter already holds. New list contents
     * arrive through the lockList observer.
     */
    private fun lockNoteClick(item: NoteDetailsBean) {
        mViewModel.lockNote(item)
        privacyAdapter!!.notifyDataSetChanged()
        ToastUtils.showLong("解锁成功，首页下拉刷新查看")


    }

    override fun initVM() = getViewModel<NoteViewModel>()

    override fun startObserve() {
        // lockList and collectList both replace the adapter's whole list, so whichever emits last
        // decides what is shown.
        mViewModel.lockList.observe(this) {
            privacyAdapter?.setList(it)
        }
        mViewModel.changeEvent.observe(this) {
            mViewModel.queryAllLock()
        }
        mViewModel.collectList.observe(this) {
            privacyAdapter?.setList(it)
        }
        mViewModel.removeEvent.observe(this) {
            mViewModel.queryAllLock()
        }
        mViewModel.lockEvent.observe(this) {
            mViewModel.queryAllLock()
        }
    }

}
