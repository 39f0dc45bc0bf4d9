package com.dranenia.http

/* 新增违禁 */
data class ProhibitAddReq(
    // 违禁信息
    var prohibit: Prohibit? = null

)
