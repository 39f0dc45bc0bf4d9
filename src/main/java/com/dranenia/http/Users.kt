package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户资料。sex：0男，1女，其他不展示。
 */
data class Users(
    var id: String? = null,
    var nickname: String? = null,
    var imageurl: String? = null,
    var introduction: String? = null,
    var invitecode: String? = null,
    var birthday: String? = null,
    var areaname: String? = null,
    var sex: Int = 0
) : Parcelable {

    /**
     * Reads back in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickname)
        parcel.writeString(imageurl)
        parcel.writeString(introduction)
        parcel.writeString(invitecode)
        parcel.writeString(birthday)
        parcel.writeString(areaname)
        parcel.writeInt(sex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Users> {
        override fun createFromParcel(parcel: Parcel): Users {
            return Users(parcel)
        }

        override fun newArray(size: Int): Array<Users?> {
            return arrayOfNulls(size)
        }
    }
}
