/*
 * Describes a note category, picks its logo from the type, and supplies a default category.
 */
package com.valnoto.memorandum.neveryday.bean

import android.os.Parcelable
import com.valnoto.memorandum.neveryday.R
import kotlinx.parcelize.Parcelize

/**
 * sortValue defaults to the largest Int, so a category without a set value sorts after the others
 * in ascending order.
 */
@Parcelize
data class NoteCategoryBean(
        @CategoryType
        val type: Int,
        var name: String,
        var nameCount: Int = 0, //数量
        var id: Long = 0,
        var sortValue: Int = Int.MAX_VALUE
) : Parcelable {
    // type 3 is the to-do category, everything else uses the essay logo
    fun getLogoRes() = if (type == CategoryType.TODO) R.drawable.ic_note_category_todo else R.mipmap.ic_note_category_essay

    companion object {
        const val TABLE_NAME = "category"

        /**
         * One instance is shared, and its name and counts are var, so a change to it is seen by
         * every user.
         */
        val DEFAULT = NoteCategoryBean(1,"\u968f\u8bb0",id = 1L)
    }
}
