/*
 * Maps each user category to its stored integer code (0–4) and display label.
 */
package com.dranenia.bean

/**
 * 描述：用户类型
 */
enum class UserType(var value: Int, var desc: String) {
    USER_COMMON(0, "普通用户"),//普通用户
    USER_SYSTEM(1, "系统用户"),
    USER_24HOUR(2, "24小时直播用户"),
    USER_ENTERPRISE(3, "企业主播"),
    SEARCH_INTER_RED(4, "网红用户")
}
