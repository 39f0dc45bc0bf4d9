package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单的收货地址，省市区是名称。
 */
data class Address(
    var provinceName: String? = null,
    var cityName: String? = null,
    var districtName: String? = null,
    var address: String? = null,
    var receiver: String? = null,
    var receiverPhone: String? = null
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
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provinceName)
        parcel.writeString(cityName)
        parcel.writeString(districtName)
        parcel.writeString(address)
        parcel.writeString(receiver)
        parcel.writeString(receiverPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
