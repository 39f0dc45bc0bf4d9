/*
 * Holds one cart entry's product, category, price, quantity, selection and paging values in a
 * mutable data class.
 */
package com.dranenia.http

/**
 * Every property is nullable but defaults to an empty string, 0 or 0f, so the class can be built
 * with no arguments, and equals, hashCode and copy cover all fields.
 */
data class EffectiveCartItem(
    var category1: String?="",
    var category2: String?="",
    var category3: String?="",
    var categoryName1: String?="",
    var categoryName2: String?="",
    var categoryName3: String?="",
    var createDate: String?="",
    var currentPage: Int?=0,
    var customerId: String?="",
    var delDate: String?="",
    var delFlag: Int?=0,
    var id: String?="",
    var pageSize: Int?=0,
    var proposalRetailPrice: Float?=0f,
    var quantity: Int?=0,
    var salesPrice: Float?=0f,
    var selected: Int?=0,
    var skuId: String?="",
    var skuJson: String?="",
    var skuPic: String?="",
    var skuPrice: Float?=0f,
    var skuTitle: String?="",
    var spuId: String?="",
    var title: String?="",
    var updateDate: String?="",
    var vipPrice: Float?=0f
)
