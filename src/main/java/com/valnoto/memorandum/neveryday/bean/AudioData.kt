/*
 * Carries an audio file's path, duration and display name between Android components, flattening
 * them into a Parcel in a fixed order and rebuilding them from it.
 */
package com.valnoto.memorandum.neveryday.bean

import android.os.Parcel
import android.os.Parcelable

data class AudioData(
    val path: String,  // 音频文件路径
    val duration: Int,
    val displayName: String = ""// 显示名称
) : Parcelable {
    /**
     * Reads path, duration and display name in the order writeToParcel writes them; a null string
     * fails at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(duration)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR provides the static creator Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<AudioData> {
        override fun createFromParcel(parcel: Parcel): AudioData {
            return AudioData(parcel)
        }

        override fun newArray(size: Int): Array<AudioData?> {
            return arrayOfNulls(size)
        }
    }
}
