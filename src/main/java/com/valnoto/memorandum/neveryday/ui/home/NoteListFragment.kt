package com.valnoto.memorandum.neveryday.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.NoteAdapter
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean
import com.valnoto.memorandum.neveryday.bean.WallMsg
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseVMFragment
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import kotlinx.android.synthetic.main.fragment_note_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 功能描述：首页列表展示
 */
class NoteListFragment : BaseVMFragment<NoteViewModel>() {
    /**
     * Night flag used by the tab click listeners; set in initView and by onEvent, but not by
     * onResume.
     */
    private var isNight = false
    /**
     * Root of the inflated empty view, assigned in initView; the non-null assertions in onResume
     * and onEvent depend on initView having run first.
     */
    var rl: RelativeLayout? = null

    override fun setLayoutResId(): Int = R.layout.fragment_note_list

    private val adapter: NoteAdapter by lazy {
        NoteAdapter()
    }
    private var isDone: Boolean = false

    companion object {
        const val ARG_CATEGORY = "ARG_CATEGORY"
        /**
         * A null category is stored as-is, so getCategory returns null and refreshData passes null
         * to queryNoteList.
         */
        fun newInstance(category: NoteCategoryBean?): NoteListFragment {
            val args = Bundle()
            args.putParcelable(ARG_CATEGORY, category)
            val fragment = NoteListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun getCategory(): NoteCategoryBean? = arguments?.getParcelable(ARG_CATEGORY)
    /**
     * Replaces the whole arguments Bundle rather than adding to it, so any other arguments set
     * before are dropped.
     */
    fun setCategory(category: NoteCategoryBean) {
        val args = Bundle()
        args.putParcelable(ARG_CATEGORY, category)
        arguments = args
    }

    override fun initView() {
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        adapter.apply {
            addChildClickViewIds(
                R.id.layout_content,
                R.id.tv_delete,
                R.id.iv_close,
                R.id.tv_action1,
                R.id.iv_star,
                R.id.iv_todo
            )
            // Each case that changes or leaves an item passes -1 to setActionModePosition; iv_star
            // does not.
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    R.id.layout_content -> {
                        setActionModePosition(-1)
                        // Opens the editor with the tapped note and this list's category as
                        // extras.
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            NewNoteActivity::class.java,
                            arrayOf("EXTRA_NOTE" to item, "EXTRA_CATEGORY" to getCategory())
                        )
                    }
                    R.id.tv_delete -> {
                        deleteNoteClick(item)
                        setActionModePosition(-1)
                    }
                    R.id.tv_action1 -> {
                        // Items whose categoryId is 3 get a toast and are never locked; action
                        // mode is cleared in both cases.
                        if (item.categoryId != 3L) {
                            lockNoteClick(item)
                        } else {
                            ToastUtils.showLong("待办备忘录无法设置隐私")

                        }
                        setActionModePosition(-1)
                    }
                    R.id.iv_star -> starNoteClick(item)
                    R.id.iv_todo -> doneNoteClick(item)
                    R.id.iv_close -> setActionModePosition(-1)
                }
            }
        }
        // Inflated with a null parent, so the empty view's own layout parameters are not applied
        // from a container.
        val view = LayoutInflater.from(activity).inflate(R.layout.no_data_home, null)
        rl = view.findViewById(R.id.rl)
        adapter.setEmptyView(view)
        rv_note.adapter = adapter
        // Only the category named "待办" shows the finished/unfinished tabs; refreshData uses the
        // same test.
        if (getCategory()?.name == "待办") {
            ll_backlog.visibility = View.VISIBLE
        } else {
            ll_backlog.visibility = View.GONE
        }
        // Registering here means the sticky WallMsg handler can run right away, so rl and the
        // views it touches already exist by the time it fires.
        EventBus.getDefault().register(this)
        refreshData()
    }

    /**
     * Reloads so that edits made in NewNoteActivity or PasswordActivity appear, then restyles from
     * the stored isNight value.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        if (SPUtils.getInstance().getBoolean("isNight", false)) {
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            // Tab drawables mirror the selection: with isDone true the finish tab gets the filled
            // right shape and the other tab the themed left shape, and the reverse when false.
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_black)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_black)
                    }
                }
            }
        } else {
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_white)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_white)
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView so the handler stops touching this view
        // hierarchy once it is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 日夜间模式切换事件接受处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(wallMsg: WallMsg) {
        // 123 switches to day styling and 124 to night styling; any other value is ignored, and
        // isNight is updated so later tab clicks pick matching drawables.
        if (wallMsg.msg == 123) {
            // Redraws all rows so the adapter can restyle them for the new mode.
            adapter.notifyDataSetChanged()
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            isNight = false
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_white)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_white)
                    }
                }
            }
        } else if (wallMsg.msg == 124) {
            adapter.notifyDataSetChanged()
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            isNight = true
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_black)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_black)
                    }
                }
            }
        }
    }

    private fun lockNoteClick(item: NoteDetailsBean) {
        // Locks only when a non-empty pass value is stored; otherwise it offers a route to
        // PasswordActivity and leaves the note unchanged.
        if (SharedPreUtils.getInstance().getParam("pass", "").toString() != "") {
            mViewModel.lockNote(item)
            // Redraws right away; the lockEvent observer also refreshes the changed row and
            // reloads.
            adapter.notifyDataSetChanged()
        } else {
            activity!!.showAlertDialog {
                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                setConfirm("前往设置")
                setCancel("确认退出")
                setConfirmListener {
                    startActivity(Intent(activity!!, PasswordActivity::class.java))
                }
            }
        }
    }

    private fun doneNoteClick(item: NoteDetailsBean) {
        // Reads isDone before doneNote runs, so the toast appears only when an unfinished note is
        // being completed.
        if (!item.isDone) {
            ToastUtils.showLong("恭喜你完成了一项待办!")
        }
        mViewModel.doneNote(item)
        adapter.setActionModePosition(-1)
    }

    private fun starNoteClick(item: NoteDetailsBean) {
        mViewModel.starNote(item)
    }

    private fun deleteNoteClick(item: NoteDetailsBean) {
        // Returns without a dialog when the fragment is no longer attached to an activity.
        val context = activity ?: return
        context.showAlertDialog {
            setTitle("确认删除")
            setContent("是否删除，删除后可在回收站找回")
            setConfirm("删除")
            // The note is removed from the list only after confirmation, through the removeEvent
            // observer.
            setConfirmListener { mViewModel.recycleNote(item) }
        }
    }

    /**
     * Registers listeners on views that exist only after layout, and loads once more through
     * refreshData.
     */
    override fun initData() {
        refreshData()
        // Unfinished tab: filled left shape with white text, themed right shape, then reload with
        // isDone false.
        tv_no_finish.setOnClickListener {
            tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
            if (isNight) {
                tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_black)
            } else {
                tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_white)
            }
            tv_no_finish.setTextColor(resources.getColor(R.color.color_ffffff))
            tv_finish.setTextColor(resources.getColor(R.color.color_558CF5))
            isDone = false
            refreshData()
        }
        // Finished tab: the mirror of the unfinished case, reloading with isDone true.
        tv_finish.setOnClickListener {
            if (isNight) {
                tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_black)
            } else {
                tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_white)
            }
            tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
            tv_no_finish.setTextColor(resources.getColor(R.color.color_558CF5))
            tv_finish.setTextColor(resources.getColor(R.color.color_FFFFFF))
            isDone = true
            refreshData()
        }
        refresh.apply {
            setFooterTriggerRate(1f)
            // A pull-to-refresh reloads the same query; the observers end the refresh animation
            // when data arrives.
            setOnRefreshListener { refreshData() }
        }
    }

    private fun refreshData() {
        if (getCategory()?.name == "待办") {
            mViewModel.queryBackLogNoteList(isDone, getCategory()!!.id)
            ll_backlog.visibility = View.VISIBLE
        } else {
            mViewModel.queryNoteList(getCategory())
            ll_backlog.visibility = View.GONE
        }
    }

    override fun initVM(): NoteViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.noteList.observe(viewLifecycleOwner, Observer {
            // Orders general notes newest first by createTime, e.g. times 300, 100, 200 display as
            // 300, 200, 100.
            adapter.setList(it.sortedByDescending { it.createTime })
            refresh.finishRefresh()
            refresh.finishLoadMore()
        })
        mViewModel.removeEvent.observe(viewLifecycleOwner, Observer {
            adapter.remove(it)
        })
        mViewModel.changeEvent.observe(viewLifecycleOwner, Observer {
            // getItemPosition returns -1 when the note is not in the current list, so only visible
            // rows are redrawn; the reload that follows fetches the fresh data either way.
            val position = adapter.getItemPosition(it)
            if (position != -1) {
                adapter.notifyItemChanged(position)
            }
            refreshData()
        })
        mViewModel.lockEvent.observe(viewLifecycleOwner, Observer {
            val position = adapter.getItemPosition(it)
            if (position != -1) {
                adapter.notifyItemChanged(position)
            }
            refreshData()
        })
        mViewModel.backLogNoteListList.observe(viewLifecycleOwner, Observer {
            adapter.setList(it)
            refresh.finishRefresh()
            refresh.finishLoadMore()
        })
    }

}
