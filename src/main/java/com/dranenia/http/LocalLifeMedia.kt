/*
 * Holds one image record tied to a local-life entry through locallifeid.
 */
package com.dranenia.http

/**
 * Every field is non-null and has no default, so construction needs all thirteen values.
 */
data class LocalLifeMedia(
    var createtime: String,
    var createtimeEnd: String,
    var createtimeStart: String,
    var id: Int,
    var imageurl: String,
    var locallifeid: Int,
    var operatorid: String,
    var status: Int,
    var tags: String,
    var updatetime: String,
    var updatetimeEnd: String,
    var updatetimeStart: String,
    var imageOssId: String
) {

}
