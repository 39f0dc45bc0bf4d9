/*
 * Flattens a report item with a list of string children and nullable string fields into an Android
 * Parcel, and rebuilds it from one, so it can travel in Intents or Bundles.
 */
package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

data class ReportFour(val children : List<String>? = null , val classifyid : String? = "" , val id : String? = "" , val name : String? = "" , val pid : String? = "" ) : Parcelable {
    /**
     * Reads fields in the same order that writeToParcel writes them; changing either order shifts
     * every value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(children)
        parcel.writeString(classifyid)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(pid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the Android framework can find it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ReportFour> {
        override fun createFromParcel(parcel: Parcel): ReportFour {
            return ReportFour(parcel)
        }

        override fun newArray(size: Int): Array<ReportFour?> {
            return arrayOfNulls(size)
        }
    }
}
