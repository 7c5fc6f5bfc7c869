/*
 * Shows the note categories so the caller can pick one, or, in edit mode, reorder them by
 * dragging, delete custom ones and add new ones. initData asks the view model for categories, and
 * the categoryList observer fills the adapter and the name list. The noteList observer keeps one
 * category id per note, which convert turns into per-category counts and the "all" total. Add and
 * delete events trigger a fresh query. Leaving by back, the back icon or a row tap returns the
 * current list and selection through setResult.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.CategoryType
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.dialog.CategoryAddDialog
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseVMActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.vm.NoteViewModel

import java.util.Collections

import kotlinx.android.synthetic.main.activity_note_category.*
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @Description 编辑便签分类
 */
class NoteCategoryActivity : BaseVMActivity<NoteViewModel>() {
    private lateinit var adapter: CategoryAdapter
    /**
     * Names from the latest categoryList emission, in order; used to count same-named categories
     * when a new one is added.
     */
    var categoryNameList: MutableList<String> = ArrayList()
    /**
     * One entry per note, holding that note's categoryId. For notes with ids [1, 1, 2], its size
     * gives the total 3 and category 1 counts 2.
     */
    private var categoryCountList : MutableList<Long> = ArrayList()

    override fun setLayoutId(): Int = R.layout.activity_note_category

    override fun initView(savedInstanceState: Bundle?) {
        //初始化沉浸式
        StatusBarUtil.setPaddingSmart(this, ll_title)
        // Fills noteList, whose observer builds the per-category counts.
        mViewModel.queryNoteList(null)

        adapter = CategoryAdapter()

        // The category the caller had chosen; null means the "all" row is the selection (see the
        // iv_all_selected visibility below).
        val selected = intent.getParcelableExtra<NoteCategoryBean>(EXTRA_CATEGORY)
        adapter.selectCategory = selected
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder, from: Int,
                target: RecyclerView.ViewHolder, to: Int
            ) {
                // On each drag step every row takes its index as its sortValue, and the new order
                // is saved at once rather than on drag end.
                adapter.data.forEachIndexed { index, item -> item.sortValue = index }
                // Every row is written back on each drag step, not only the two that swapped.
                mViewModel.updateCategorySort(*adapter.data.toTypedArray())
                Log.d(TAG, adapter.data.toString())
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

        })
        // Registering iv_delete routes its taps to the child click listener instead of the row
        // click.
        adapter.addChildClickViewIds(R.id.iv_delete)
        adapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
        // position is taken at tap time. The row is removed locally, and categoryDeleteEvent then
        // reloads the list.
        adapter.setOnItemChildClickListener { _, _, position ->
            showAlertDialog(this) {
                content = "是否确认删除栏目及该栏目下所有便签?"
                isShowAd = true
                confirmListener = {
                    mViewModel.deleteCategory(adapter.getItem(position))
                    adapter.remove(adapter.getItem(position))
                }
            }
        }
        rv_category.adapter = adapter
        iv_all_selected.isVisible = selected == null
        layout_category_all.setOnClickListener {
            // -1 stands for the "all" row, so the selection becomes null.
            onItemClick(-1)
        }
        layout_category_add.setOnClickListener {
            val addDialog=CategoryAddDialog(this)
            addDialog.onConfirmListener = {
                if (it.isNotEmpty()){
                    // Counts existing categories with the same name. With names ["Work", "Work"],
                    // adding "Work" gives nameCount 2, shown by convert as "Work(2)".
                    val nameCount=Collections.frequency(categoryNameList,it)
                    mViewModel.addCategory(NoteCategoryBean(type = CategoryType.CUSTOM,
                        name =it, nameCount = if (nameCount >=1) nameCount else 0)
                    )
                }
                else
                {
                    ToastUtils.showLong("请输入分类名称")
                }
            }
            addDialog.show()
        }

        tv_action.setOnClickListener {
            toggleMode()
        }
        iv_back.setOnClickListener {
            setResult()
            finish()
        }
    }

    override fun initData() {
        mViewModel.queryCategoryList()
    }

    private fun toggleMode() {
        // The isEditMode setter redraws every row so the delete and selected icons switch.
        // Dragging is enabled only while editing.
        adapter.isEditMode = !adapter.isEditMode
        tv_action.text = if (adapter.isEditMode) "完成" else "编辑"
        tv_action.textColor = Color.parseColor(if (adapter.isEditMode) "#888888" else "#558CF5")
        adapter.draggableModule.isDragEnabled = adapter.isEditMode
    }

    private fun onItemClick(position: Int) {
        // Taps in edit mode never change the selection; only a long press moves a row.
        if (adapter.isEditMode) {
            ToastUtils.showLong("编辑状态长按可移动")
        } else {
            // Selecting also redraws the old and new rows through the selectCategory setter before
            // the result is set.
            adapter.selectCategory = if (position > -1) adapter.getItem(position) else null
            setResult()
            finish()
        }
    }

    override fun initVM(): NoteViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.categoryList.observe(this, {
            adapter.setList(it)
            // Rebuilt from scratch so names of deleted categories no longer count as duplicates.
            categoryNameList.clear()
            for(i in it)
            {
                categoryNameList.add(i.name)
            }
        })

        // Add and delete both reload from the view model rather than patching the adapter list.
        mViewModel.categoryAddEvent.observe(this, {
            mViewModel.queryCategoryList()
        })
        mViewModel.categoryDeleteEvent.observe(this, {
            mViewModel.queryCategoryList()
        })
        mViewModel.noteList.observe(this,{list->
            categoryCountList.clear()
            for (i in list)
            {
                categoryCountList.add(i.categoryId)
            }
            // With no notes, tv_all keeps whatever text it already had.
            if(categoryCountList.size>0)
            {
                tv_all.text="全部("+categoryCountList.size+")"
            }
            // The rows may have been drawn before the counts arrived.
            adapter.notifyDataSetChanged()

        })
    }

    inner class CategoryAdapter :
        BaseQuickAdapter<NoteCategoryBean, BaseViewHolder>(R.layout.item_note_category),
        DraggableModule {

        /**
         * The setter redraws only the previously and newly selected rows. getItemPosition gives -1
         * for null or an item not in the list, and those are skipped.
         */
        var selectCategory: NoteCategoryBean? = null
            set(value) {
                val oldValue = field
                field = value
                getItemPosition(oldValue).also { if (it != -1) notifyItemChanged(it) }
                getItemPosition(value).also { if (it != -1) notifyItemChanged(it) }
            }
        var isEditMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Builds the label from up to two suffixes: name "Work" with nameCount 1 and three notes
         * in it gives "Work(1)(3)". A zero nameCount or zero notes adds nothing.
         */
        override fun convert(holder: BaseViewHolder, item: NoteCategoryBean) {
            var str_name=item.name
            if (item.nameCount !=0)
            {
                str_name =str_name +"("+ item.nameCount+")"
            }
            val count = categoryCountList.count { it == item.id }
            if (count>0)
            {
                str_name =str_name +"("+ count+")"
            }

            // The delete icon shows only for CUSTOM categories in edit mode. The check mark shows
            // only outside edit mode, on the row equal to selectCategory.
            holder.setText(R.id.tv_name, str_name)
                .setVisible(R.id.iv_delete, isEditMode && item.type == CategoryType.CUSTOM)
                .setVisible(R.id.iv_selected, !isEditMode && item == selectCategory)
            // The "isNight" preference, false by default, picks the light or dark background and
            // text colour.
            if (!(SPUtils.getInstance().getBoolean("isNight", false))) {
                holder.setBackgroundResource(R.id.rl_bg,R.drawable.shape_ffffff_2a2a2a_4_white)
                    .setTextColor(R.id.tv_name, context.resources.getColor(R.color.d3d3d3_383838_white))
            }else
            {
                holder.setBackgroundResource(R.id.rl_bg,R.drawable.shape_ffffff_2a2a2a_4_black)
                    .setTextColor(R.id.tv_name, context.resources.getColor(R.color.d3d3d3_383838_black))
            }
        }
    }

    override fun onBackPressed() {
        // Sets the result before the default back handling finishes the activity.
        setResult()
        super.onBackPressed()
    }

    private fun setResult() {
        setResult(RESULT_OK, Intent().apply {
            // Returns a new ArrayList in the adapter's current order, so reordering is reflected.
            putParcelableArrayListExtra(RESULT_DATA_LIST, ArrayList<NoteCategoryBean>(adapter.data))
            // May be null when "all" is chosen.
            putExtra(RESULT_DATA_SELECTED, adapter.selectCategory)
        })
    }

    companion object {
        /**
         * Log tag used for the drag-order dump.
         */
        val TAG = NoteCategoryActivity::class.java.simpleName
        /**
         * Intent key for the category preselected on entry.
         */
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        /**
         * Result keys read by the caller for the list and the chosen category.
         */
        const val RESULT_DATA_LIST = "RESULT_DATA_LIST"
        const val RESULT_DATA_SELECTED = "RESULT_DATA_SELECTED"
    }

}
