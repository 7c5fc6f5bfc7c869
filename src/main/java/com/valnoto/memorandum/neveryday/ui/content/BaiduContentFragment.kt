/*
 * Builds a tabbed screen of news list pages: initView fills a fixed list of NewsListFragment
 * pages, hands it to MyAdapter on the pager, and links the TabLayout to that pager. Each tab then
 * gets a TextView from MyAdapter.loadTabView in place of its default view. A selection listener
 * restyles those views so the selected tab is larger, bold and accent-coloured while the others go
 * back to gray at normal weight. The first tab is styled by hand, because the listener is only
 * attached after setup.
 */
package com.valnoto.memorandum.neveryday.ui.content

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_baidu_content.*

class BaiduContentFragment : BaseFragment() {
    // Kept so loadTabView can be called for each tab once the pager is set up; it stays null until
    // initView runs.
    private var adapter: MyAdapter? = null
    // Passed to MyAdapter by reference, so the adapter reads the same list that initView clears
    // and refills.
    private val fragments = mutableListOf<NewsListFragment>()

    override fun setLayoutResId(): Int = R.layout.fragment_baidu_content

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(),tab)
        // The list order sets the tab order, and the first entry is the tab that opens selected.
        // Each number is passed as the type of its page and the text becomes its tab title. The list
        // is rebuilt each time the view is.
        fragments.clear()
        fragments.add(NewsListFragment.newInstance(requireActivity(),1022,"推荐"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1001,"娱乐"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1057,"视频"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1081,"热议"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1043,"健康"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1012,"军事"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1042,"母婴"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1035,"生活"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1040,"游戏"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1007,"汽车"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1006,"财经"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1013,"科技"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1021,"热点"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1068,"图集"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1025,"搞笑"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1002,"体育"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1009,"时尚"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1034,"女人"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1047,"看点"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1055,"动漫"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1062,"小品"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1036,"文化"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1005,"手机"))
        fragments.add(NewsListFragment.newInstance(requireActivity(),1008,"房产"))
        // This fragment's child manager is passed, so the pages live and go with this fragment.
        adapter = MyAdapter(requireActivity(),childFragmentManager,fragments)
        pager.adapter = adapter
        // setupWithViewPager creates one tab per page and takes its text from getPageTitle, so
        // tabCount below equals the number of fragments.
        tab.setupWithViewPager(pager)
        //根据tabLayout的Tabs个数进行相应次数的循环
        for (i in 0 until tab.tabCount) {
            // The !! calls hold because the index stays under tabCount and the adapter was just
            // assigned. Custom views have to be set after setupWithViewPager, since that call
            // rebuilds the tabs.
            tab.getTabAt(i)!!.customView = adapter!!.loadTabView(i,tab)
        }

        // Gives the first tab the selected style directly: accent colour, 18 dip, bold. If the tab
        // has no custom view, or that view is not a TextView, nothing matches and nothing changes.
        tab.getTabAt(0)?.customView.let {
            when(it) {
                is TextView -> {
                    it.setTextColor(resources.getColor(R.color.colorAccent))
                    it.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18F)
                    it.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD))
                }
            }
        }
        // Moves the style with the selection. onTabUnselected sets the old tab back to gray at 15
        // dip and normal weight, and onTabSelected sets the new one to accent at 18 dip and bold.
        // Reselecting the current tab changes nothing.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab:TabLayout.Tab?) {
                tab?.customView.let {
                    when(it){
                        is TextView -> {
                            it.setTextColor(resources.getColor(R.color.gray))
                            it?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
                            it?.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL))
                        }
                        else -> {}
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                tab?.customView.let {
                    when(it){
                        is TextView -> {
                            it.setTextColor(resources.getColor(R.color.colorAccent))
                            it?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f)
                            it?.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD))
                        }
                        else -> {}
                    }
                }
            }

        })

    }

    override fun initData() {

    }

    // Serves pages straight from the given list: position n returns fragments[n], the count is the
    // list size, and the page title is that fragment's title. A position past the end of the list
    // throws.
    class MyAdapter(var mContext: Context, fm: FragmentManager, var fragments:List<NewsListFragment>): FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? = fragments[position].title

        /**
         * Builds a label with the unselected look: centred gray text at normal weight, titled
         * through getPageTitle.
         */
        fun loadTabView(position: Int,rootView: ViewGroup): TextView {
            var tab = TextView(mContext)
            tab.gravity = Gravity.CENTER
            tab.text = getPageTitle(position)
            tab.setTextColor(Color.GRAY)
            // Tabs are built at 15 dip, the size the selection listener gives an unselected tab.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
            tab.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL))
            return tab
        }
    }

}
