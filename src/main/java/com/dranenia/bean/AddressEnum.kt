/*
 * type is each mode's string form, e.g. UPDATE gives "update".
 */
package com.dranenia.bean

/**
 * 地址编辑页的打开方式：新增或修改，type随Intent传递。
 */
enum class AddressEnum(var type: String) {
    ADD("add"),
    UPDATE("update");
}
