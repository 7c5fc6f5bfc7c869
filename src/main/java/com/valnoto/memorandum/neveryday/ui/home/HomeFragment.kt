/*
 * Shows note categories as swipeable tabs, where each page is a NoteListFragment for one category
 * and a leading null entry is the all-notes page. initData asks the view model for categories, and
 * startObserve takes each delivered list, puts null at its head, hands it to CategoryAdapter and
 * moves back to chooseCategory if it is still listed. The header buttons open the new-note,
 * category, search and calendar screens, passing the current page's category where one is needed.
 * Returning from the category screen with a selection reloads the list and records that selection.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean
import com.valnoto.memorandum.neveryday.ui.base.BaseVMFragment
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : BaseVMFragment<NoteViewModel>() {
    private var adapter: CategoryAdapter? = null
    var chooseCategory: NoteCategoryBean? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // The isFirst flag is only ever written to true here.
        if (!SPUtils.getInstance().getBoolean("isFirst", false)) {
            SPUtils.getInstance().put("isFirst", true)
        }
        adapter = CategoryAdapter(activity!!)
        view_pager.adapter = adapter
        TabLayoutMediator(tab_category, view_pager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            if (adapter!!.getItem(position)?.name.isNullOrEmpty()) {
                tab.text = "全部"
            } else {
                // Label example: name "Work" with nameCount 3 gives "Work(3)", and nameCount 0
                // gives "Work". A null or empty name, as on the null head entry, gets the fixed
                // label above.
                tab.text = "${adapter!!.getItem(position)?.name}${if (adapter!!.getItem(position)?.nameCount == 0) "" else "(${adapter!!.getItem(position)?.nameCount})"}"
            }
        }).attach()

        RxUtils.doubleClick(iv_new_note, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<NewNoteActivity>("EXTRA_CATEGORY" to category)
            }
        })

        RxUtils.doubleClick(iv_category_menu, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult<NoteCategoryActivity>(REQ_CATEGORY, "EXTRA_CATEGORY" to category)
            }
        })

        RxUtils.doubleClick(tv_search, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<SearchNoteActivity>()
            }
        })

        RxUtils.doubleClick(iv_calendar, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<CalendarActivity>()
            }
        })
    }

    /**
     * Reads the entry of the page now shown, so it is null on the all-notes page and the extras
     * then carry null.
     */
    private val category: NoteCategoryBean?
        get() {
            val position = view_pager.currentItem
            return adapter!!.getItem(position)
        }

    override fun initData() {
        mViewModel.queryCategoryList()
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.categoryList.observe(viewLifecycleOwner, Observer {
            setList(it.toMutableList<NoteCategoryBean?>())
            if (chooseCategory != null) {
                // indexOf compares with the bean's equals. When nothing matches it returns -1, and
                // the current page stays.
                val position = adapter!!.getItemPosition(chooseCategory)
                if (position > -1) {
                    view_pager.currentItem = position
                }
            }
        })
    }

    // A null entry at the head stands for the "all notes" tab
    private fun setList(data: MutableList<NoteCategoryBean?>) {
        data.add(0, null)
        adapter!!.setList(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The position is looked up in the list the adapter holds right now. chooseCategory is
            // kept so that startObserve selects it again once categoryList delivers the reloaded
            // list.
            REQ_CATEGORY -> if (resultCode == Activity.RESULT_OK && data != null) {
                mViewModel.queryCategoryList()
                adapter!!.notifyDataSetChanged()
                chooseCategory = data.getParcelableExtra("RESULT_DATA_SELECTED")
                val position = adapter!!.getItemPosition(data.getParcelableExtra("RESULT_DATA_SELECTED"))
                if (position > -1) {
                    view_pager.currentItem = position
                }
            }
        }
    }

    class CategoryAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        /**
         * Starts empty, so the pager has no pages until setList is called.
         */
        private var categoryList = emptyList<NoteCategoryBean?>()

        fun setList(list: List<NoteCategoryBean?>) {
            this.categoryList = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return categoryList.size
        }

        override fun getItemId(position: Int): Long {
            // The null all-notes entry gets id 0, and other ids come from the bean's hashCode.
            // This lets FragmentStateAdapter match pages to categories across list changes.
            return categoryList[position]?.hashCode()?.toLong() ?: 0L
        }

        // Asks getItemId, so the pages of the listed categories are kept.
        override fun containsItem(itemId: Long): Boolean {
            return (0 until itemCount).any { getItemId(it) == itemId }
        }

        override fun createFragment(position: Int): Fragment {
            return NoteListFragment.newInstance(categoryList[position])
        }

        fun getItem(position: Int): NoteCategoryBean? {
            return categoryList[position]
        }

        fun getItemPosition(item: NoteCategoryBean?): Int {
            return this.categoryList.indexOf(item)
        }

    }

    companion object {
        /**
         * Tags the category-screen request so that onActivityResult can recognise its result.
         */
        const val REQ_CATEGORY = 2991
    }
}
