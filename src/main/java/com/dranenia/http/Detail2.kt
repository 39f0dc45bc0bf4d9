/*
 * Holds one flat record as an immutable value: every field is a non-null val, and the data class
 * builds equality, hashing, toString and copy from all of them.
 */
package com.dranenia.http

/**
 * Prices, amounts and dates are kept as strings, so any arithmetic or date comparison needs
 * parsing first.
 */
data class Detail2(
    val actualPayPrice: String,
    val category1: String,
    val category2: String,
    val category3: String,
    val categoryName1: String,
    val categoryName2: String,
    val categoryName3: String,
    val createDate: String,
    val customerId: String,
    val delDate: String,
    val delFlag: Int,
    val deliveryCompany: String,
    val deliveryDate: String,
    val deliveryNo: String,
    val id: String,
    val memberPrice: String,
    val name: String,
    val orderId: String,
    val orderNo: String,
    val pics: String,
    val quantity: Int,
    val retailPrice: String,
    val skuId: String,
    val spec: String,
    val spuId: String,
    val totalAmount: String,
    val unitName: String,
    val updateDate: String
)
