/*
 * Carries four version-related strings between Android components through a Parcel. writeToParcel
 * writes them in declaration order, and both the secondary constructor and CREATOR read them back
 * in that same order.
 */
package com.valnoto.memorandum.neveryday.bean

import android.os.Parcel
import android.os.Parcelable

data class DownldBean(
    var versionId: String,
    var versionBody: String,
    var mustUpdate: String,
    var downloadUrl: String
) : Parcelable {
    // 从Parcel中恢复数据
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    // 写入数据到Parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(versionId)
        parcel.writeString(versionBody)
        parcel.writeString(mustUpdate)
        parcel.writeString(downloadUrl)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownldBean> =
            object : Parcelable.Creator<DownldBean> {
                // 从Parcel中恢复一个对象
                override fun createFromParcel(source: Parcel?): DownldBean {
                    // Reads the four strings in the same order as writeToParcel; a null source or
                    // a null string throws at !!.
                    val str1 = source?.readString()!!
                    val str2 = source.readString()!!
                    val str3 = source.readString()!!
                    val str4 = source.readString()!!
                    return DownldBean(str1, str2, str3, str4)
                }


                override fun newArray(size: Int): Array<DownldBean?> {
                    return arrayOfNulls(size);
                }
            }
    }
}
