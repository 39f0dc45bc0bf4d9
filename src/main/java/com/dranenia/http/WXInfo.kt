/*
 * Holds a user profile (location, avatar URL, nickname, openid, privileges, sex, login type,
 * unionid) and makes it Parcelable so it can pass between Android components. writeToParcel writes
 * the ten fields in a fixed order. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order.
 */
package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

data class WXInfo(
    val city: String? = "上海",
    val country: String? = "中国",
    var headimgurl: String? = "",
    var nickname: String? = "家乡直播",
    var openid: String? = "",
    val privilege: List<String>? = null,
    val province: String? = "上海",
    var sex: Int = 0,
    var loginType: Int = 1,
    val unionid: String? = ""
): Parcelable{
    /**
     * Reads the fields by position, so any change to field order or type must be matched in
     * writeToParcel, or values land in the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(headimgurl)
        parcel.writeString(nickname)
        parcel.writeString(openid)
        // A null privilege list is written as a null marker, so createStringArrayList restores it
        // as null rather than as an empty list.
        parcel.writeStringList(privilege)
        parcel.writeString(province)
        parcel.writeInt(sex)
        parcel.writeInt(loginType)
        parcel.writeString(unionid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the static CREATOR field, and
     * newArray hands the framework an array of nulls to fill.
     */
    companion object CREATOR : Parcelable.Creator<WXInfo> {
        override fun createFromParcel(parcel: Parcel): WXInfo {
            return WXInfo(parcel)
        }

        override fun newArray(size: Int): Array<WXInfo?> {
            return arrayOfNulls(size)
        }
    }
}
