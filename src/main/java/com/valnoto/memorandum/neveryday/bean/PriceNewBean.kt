/*
 * Holds three string fields and makes them Parcelable so the object can cross Android Parcel
 * boundaries, with writeToParcel and CREATOR writing and reading the fields in the same fixed
 * order.
 */
package com.valnoto.memorandum.neveryday.bean

import android.os.Parcel
import android.os.Parcelable

data class PriceNewBean(
    var kp_251: String,
    var cp_252: String,
    var qp_253: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceNewBean> {
            override fun createFromParcel(parcel: Parcel): PriceNewBean {
                // Reads the strings back in the order writeToParcel wrote them, and the !! throws
                // if any field arrives as null.
                return PriceNewBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PriceNewBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(kp_251)
        parcel.writeString(cp_252)
        parcel.writeString(qp_253)
    }

    override fun describeContents(): Int {
        return 0
    }
}
