/*
 * Holds one news list page, with a numeric type and a title that newInstance sets on a fresh
 * instance. BaiduContentFragment reads the title for its tab label.
 */
package com.valnoto.memorandum.neveryday.ui.content

import android.content.Context
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import java.util.UUID

class NewsListFragment:BaseFragment(){

    private var fragmentType:Int? = null
    /**
     * Only newInstance sets this, so it is null on an instance created any other way.
     */
    var title: String? = null
        private set
    private var mContext: Context? = null

    private val TAG = "NewsListFragment"

    companion object {
        /**
         * Sets the context, type and title as plain fields on the new instance rather than through
         * fragment arguments.
         */
        fun newInstance(context: Context?, type: Int, title: String): NewsListFragment{
            val mFragment =
                NewsListFragment()
            mFragment.mContext = context
            mFragment.fragmentType = type
            mFragment.title = title
            return mFragment
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_news_list

    override fun initView() {
        showSelectedCpuWebPage()
    }

    override fun initData() {

    }

    private fun showSelectedCpuWebPage() {
        UUID.randomUUID().toString().replace("-", "").substring(0, 16)
    }

}
