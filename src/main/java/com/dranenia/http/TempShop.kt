/*
 * Immutable data class holding one product's identifier, name, links, image, explanation,
 * recommendation text and four separate prices.
 */
package com.dranenia.http

data class TempShop(
    val discountprice: Double,
    val explanation: String,
    val imageurl: String,
    val originalprice: Double,
    val productid: String,
    val productname: String,
    val producturl: String,
    val recommend: String,
    val vendorprice: Double,
    val yourprice: Double
)
