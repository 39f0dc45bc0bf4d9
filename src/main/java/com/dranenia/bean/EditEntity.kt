/*
 * Bundles four nullable strings and a nullable Int as a Parcelable; writeToParcel and the Parcel
 * constructor must keep one field order.
 */
package com.dranenia.bean

import android.os.Parcel
import android.os.Parcelable

data class EditEntity(
    var title: String?,
    var tvHint: String?,
    var etHint: String?,
    var etContent: String?,
    var tvLimit: Int?
) : Parcelable {


    /**
     * Reads fields in the order writeToParcel wrote them; readValue returns a null tvLimit as null
     * rather than zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(tvHint)
        parcel.writeString(etHint)
        parcel.writeString(etContent)
        // writeValue stores a type tag, so a null limit survives the round trip.
        parcel.writeValue(tvLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditEntity> {
        override fun createFromParcel(parcel: Parcel): EditEntity {
            return EditEntity(parcel)
        }

        override fun newArray(size: Int): Array<EditEntity?> {
            return arrayOfNulls(size)
        }
    }
}
