/*
 * Shipping address that is passed between screens as a Parcelable, written whole as JSON and read
 * back by CREATOR.
 */
package com.dranenia.http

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
) : GsonParcelable() {

    companion object CREATOR : GsonCreator<Address>(Address::class.java)
}
