/*
 * Parcelable data holder for a report category node with optional child nodes. The secondary
 * constructor reads fields back in the order writeToParcel writes them: the children list first,
 * then the four strings. CREATOR rebuilds instances through that constructor.
 */
package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

/**
 *@description： 小分类
 **/
data class ReportThree(
        var children: List<ReportFour>? = null,
        var classifyid: String? = "",
        var id: String? = "",
        var name: String? = "",
        var pid: String? = ""
): Parcelable{

    /**
     * The reads must match the write order; swapping any two reads would shift every later string
     * into the wrong field.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(ReportFour.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(children)
        parcel.writeString(classifyid)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(pid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportThree> {
        override fun createFromParcel(parcel: Parcel): ReportThree {
            return ReportThree(parcel)
        }

        override fun newArray(size: Int): Array<ReportThree?> {
            return arrayOfNulls(size)
        }
    }
}
