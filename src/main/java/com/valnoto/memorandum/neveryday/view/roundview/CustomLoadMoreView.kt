/*
 * Supplies a custom footer for the adapter's load-more row. getRootView inflates the footer
 * layout, and the four getters hand the library the child views it shows or hides for the loading,
 * complete, end and failure states.
 */
package com.valnoto.memorandum.neveryday.view.roundview

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valnoto.memorandum.neveryday.R

class CustomLoadMoreView: BaseLoadMoreView() {
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loaing_view);
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loa_complete_view);
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loa_end_view);
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loa_fail_view);
    }

    /**
     * Every id looked up by the getters must exist in this layout, because getView searches the
     * holder built from it.
     */
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.brvah_quick_view_loa_more)
    }
}
