package com.dranenia.http

/**
 * 通讯录里已注册的用户。
 */
data class ConstactPeopleRsp(
    val dataList: List<Users>?
)
