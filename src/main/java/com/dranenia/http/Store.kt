package com.dranenia.http

/**
 * 店铺信息
 *
 */

data class Store(

    val address: String,
    val companyName: String,
    val contact: String,
    val createtime: String,
    val createtimeEnd: String,
    val createtimeStart: String,
    val id: String,
    val introduction: String,
    val phone: String,
    val updatetime: String,
    val updatetimeEnd: String,
    val updatetimeStart: String,
    val storeRatings:Int,
    val shopUrl:String,


    )
