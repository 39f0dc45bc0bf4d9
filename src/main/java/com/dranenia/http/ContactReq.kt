package com.dranenia.http

import com.dranenia.bean.LocalContactPeople

/**
 * 上传通讯录手机号。
 */
data class ContactReq(
    var userId: String? = null,
    var contactList: List<LocalContactPeople>? = null
)
