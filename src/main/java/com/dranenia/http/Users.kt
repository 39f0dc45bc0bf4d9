/*
 * User profile model that is passed in Intents as Gson JSON through GsonParcelable. sex defaults
 * to 0 when it is not set.
 */
package com.dranenia.http

/**
 * 用户资料。sex：0男，1女，其他不展示。
 */
data class Users(
    var id: String? = null,
    var nickname: String? = null,
    var imageurl: String? = null,
    var introduction: String? = null,
    var invitecode: String? = null,
    var birthday: String? = null,
    var areaname: String? = null,
    var sex: Int = 0
) : GsonParcelable() {

    companion object CREATOR : GsonCreator<Users>(Users::class.java)
}
