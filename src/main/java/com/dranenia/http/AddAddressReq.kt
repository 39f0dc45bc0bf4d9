package com.dranenia.http

/**
 * 收货地址更新体
 */
data class AddAddressReq(var usersAddress: AddAddress? = null)
