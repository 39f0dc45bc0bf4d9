/*
 * Holds one delivery address and makes it Parcelable: writeToParcel writes the thirteen fields in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

/**
 * 收货地址
 */
data class AddAddress(
    var id: String? = null,
    var city: String? = "",
    var cityCN: String? = "",
    var district: String? = "",
    var districtCN: String? = "",
    var mobile: String? = "",// 手机号码
    var name: String? = "",// 姓名
    var province: String? = "",
    var provinceCN: String? = "",
    var street: String? = "",
    var userid: String? = "",
    var defaultFlag: Int? = 0, // 默认地址标识
    var addrTagName: String? = "家", // 地址标签
) : Parcelable {

    /**
     * Reads follow writeToParcel's order slot by slot, so reordering or adding a field on only one
     * side shifts values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(city)
        parcel.writeString(cityCN)
        parcel.writeString(district)
        parcel.writeString(districtCN)
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(province)
        parcel.writeString(provinceCN)
        parcel.writeString(street)
        parcel.writeString(userid)
        // writeValue keeps a null defaultFlag distinct from 0, and the constructor's safe cast
        // yields null if the stored value is not an Int.
        parcel.writeValue(defaultFlag)
        parcel.writeString(addrTagName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR field to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AddAddress> {
        override fun createFromParcel(parcel: Parcel): AddAddress {
            return AddAddress(parcel)
        }

        override fun newArray(size: Int): Array<AddAddress?> {
            return arrayOfNulls(size)
        }
    }
}
