/*
 * Holds one record linking userId to toUserId; JvmName renames type's accessors, so getType and
 * setType wrap the same field.
 */
package com.dranenia.http

data class FansNew(
    val createTime: String,
    val id: String,
    val toUserId: String,
    val toUserIcon: String,
    @get:JvmName("type") @set:JvmName("type") var type: Int,
    val userIcon: String,
    val userId: String,
    val userNickname: String
) {
    fun getType() = type
    fun setType(value: Int) { type = value }
}
