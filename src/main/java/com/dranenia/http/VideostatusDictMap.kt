package com.dranenia.http

/**
 * id is nullable but defaults to 0; name has no default.
 */
data class VideostatusDictMap (
        var id: Int? = 0,
        var name: String
    )
