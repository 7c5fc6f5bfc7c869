/*
 * Holds six price-related string fields and makes them Parcelable. Each string is written in
 * declaration order and read back in the same order.
 */
package com.valnoto.memorandum.neveryday.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 价格列表
 */
data class PriceBean(var kpprice: String, var cpprice: String, var qpprice: String, var bid: String,
                     var frequency: String, var reportedType: String): Parcelable {

    companion object {
        @JvmField val CREATOR = Creator()
    }

    /**
     * This order must match the reads in createFromParcel. All six properties are non-null, so no
     * null is ever written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(kpprice)
        parcel.writeString(cpprice)
        parcel.writeString(qpprice)
        parcel.writeString(bid)
        parcel.writeString(frequency)
        parcel.writeString(reportedType)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PriceBean> {
        override fun createFromParcel(parcel: Parcel): PriceBean {
            // Each read is asserted non-null, which matches the six non-null values that
            // writeToParcel writes.
            return PriceBean(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PriceBean?> = arrayOfNulls(size)
    }

}
