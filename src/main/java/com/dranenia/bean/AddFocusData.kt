/*
 * Immutable holder that pairs a user ID string with an integer status.
 */
package com.dranenia.bean

data class AddFocusData(
    /**
     * 对方用户ID
     */
    val targetUserId: String,

    /**
     * 关注关系
     */
    val focusStatus: Int
)
