/*
 * Describes a track by name, path, URL and id; the name defaults to a fixed title.
 */
package com.dranenia.bean

data class MusicBean(
    var musicName: String? = "后来遇到她",
    var musicPath: String? = "",
    var musicUrl: String? = "",
    var musicId: String? = ""
)
