/*
 * Holds one note's data and converts it to and from an Android Parcel. writeToParcel writes the
 * fields in a fixed order, and Creator.createFromParcel reads them back in that same order, so the
 * two methods must always change together. The content list is sent as a count followed by each
 * EditDataBean. Each optional reminder value is sent behind a presence flag.
 */
package com.valnoto.memorandum.neveryday.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * One Gson instance is shared by this file and EditDataTypeConverter and is only built on first use.
 */
internal val mGson by lazy { Gson() }

/**
 * @Description: 记事详情实体类
 */
data class NoteDetailsBean(
    var createTime: Long,
    var categoryId: Long,
    var id: Long = 0,
    var title: String = "",
    var content: MutableList<EditDataBean> = mutableListOf(),
    var contentText: String = "",
    var tagName: String = "",
    var tagColor: Int = Color.parseColor("#C27E70"),
    var isStar: Boolean = false,
    var isLock: Boolean = false,
    var isRecycle: Boolean = false,
    var isDone: Boolean = false,
    var backgroundPath: String? = null,
    var updateTime: Long = 0,
    var remindTime: Long? = null,
    var remindEventId: Long? = null,
    var wallpaper: String? = null
) : Parcelable {
    /**
     * TABLE_NAME gives the table name for notes. CREATOR is the static field Android uses to
     * rebuild instances from a Parcel.
     */
    companion object {
        const val TABLE_NAME = "note"
        @JvmField val CREATOR = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(createTime)
            writeLong(categoryId)
            writeLong(id)
            writeString(title)
            // The size goes first so the reader knows how many EditDataBean entries follow. For
            // example, a two-item list writes 2, then both entries in list order.
            writeInt(content.size)
            content.forEach { it.writeToParcel(this, 0) }
            writeString(contentText)
            writeString(tagName)
            writeInt(tagColor)
            // Booleans are stored as 1 for true and 0 for false, and the reader treats any nonzero
            // value as true.
            writeInt(if (isStar) 1 else 0)
            writeInt(if (isLock) 1 else 0)
            writeInt(if (isRecycle) 1 else 0)
            writeInt(if (isDone) 1 else 0)
            writeString(backgroundPath)
            writeLong(updateTime)
            // A null value writes only 0. A value of 5000 writes 1, then 5000, so the reader reads
            // a long only after a nonzero flag.
            remindTime?.let {
                writeInt(1)
                writeLong(remindTime!!)
            } ?: writeInt(0)
            remindEventId?.let {
                writeInt(1)
                writeLong(remindEventId!!)
            } ?: writeInt(0)
            writeString(wallpaper)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NoteDetailsBean> {
        /**
         * Every later read shifts if this order stops matching writeToParcel. The title,
         * contentText and tagName reads are asserted non-null, while backgroundPath and wallpaper
         * may be null.
         */
        override fun createFromParcel(parcel: Parcel): NoteDetailsBean {
            return NoteDetailsBean(
                createTime = parcel.readLong(),
                categoryId = parcel.readLong(),
                id = parcel.readLong(),
                title = parcel.readString()!!,
                content = MutableList(parcel.readInt()) { kotlinx.parcelize.parcelableCreator<EditDataBean>().createFromParcel(parcel) },
                contentText = parcel.readString()!!,
                tagName = parcel.readString()!!,
                tagColor = parcel.readInt(),
                isStar = parcel.readInt() != 0,
                isLock = parcel.readInt() != 0,
                isRecycle = parcel.readInt() != 0,
                isDone = parcel.readInt() != 0,
                backgroundPath = parcel.readString(),
                updateTime = parcel.readLong(),
                remindTime = if (parcel.readInt() != 0) parcel.readLong() else null,
                remindEventId = if (parcel.readInt() != 0) parcel.readLong() else null,
                wallpaper = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NoteDetailsBean?> = arrayOfNulls(size)
    }

}
