/*
 * Mutable data holder whose properties are all nullable, reassignable and defaulted, so it can be
 * built with no arguments.
 */
package com.dranenia.http

data class BindWXReq(
    var openId: String? = "",
    var nickname: String? = "家乡直播",
    var headImgUrl: String? = "",
    var sex: String? = "男",
    var mobile: String? = "",
    var smsCode: String? = "",
    var loginType: Int? = 1

)
