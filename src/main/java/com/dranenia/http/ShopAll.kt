/*
 * Holds one product as an immutable value: names and ids for its company, reasons and refer
 * entries, four price kinds, stock, status and enable flags, image lists and shopping and buy
 * links.
 */
package com.dranenia.http

/**
 * Every property is a non-nullable val, so building one needs all 38 values. Each time and price
 * field sits beside same-typed Start and End fields. The data class provides equals, hashCode,
 * copy and toString over all of them.
 */
data class ShopAll(
    val companyName: String,
    val companyid: String,
    val createtime: String,
    val createtimeEnd: String,
    val createtimeStart: String,
    val discountprice: Float,
    val discountpriceEnd: Float,
    val discountpriceStart: Float,
    val enable: Int,
    val id: String,
    val imageurl: String,
    val introduction: String, // 产品介绍
    val introductionImages: List<IntroductionImage>,
    val originalprice: Float,
    val originalpriceEnd: Float,
    val originalpriceStart: Float,
    val productname: String,
    val reasonsName: String,
    val reasonsid: String,
    val referName: String,
    val referid: String,
    val remarks: String,
    val shoppingImages: List<ShoppingImage>,
    val shoppingurl: String,
    val status: Int,
    val stock: Int,
    val updatetime: String,
    val updatetimeEnd: String,
    val updatetimeStart: String,
    val vendorprice: Float,
    val vendorpriceEnd: Float,
    val vendorpriceStart: Float,
    val yourprice: Float,
    val yourpriceEnd: Float,
    val yourpriceStart: Float,
    val buyChannel: Int,
    val buyUrl: String,
    val footprintId: String
)
