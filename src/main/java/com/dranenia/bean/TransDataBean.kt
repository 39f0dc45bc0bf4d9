package com.dranenia.bean

import com.dranenia.http.GoodDetais
import com.dranenia.http.Live
import com.dranenia.http.LocalLife
import com.dranenia.http.Video

/**
 * 转播时候用的数据
 */
data class TransDataBean (
        var video: Video?=null,
        var localLife:LocalLife?=null,
        var from:String?= null,
        var live:Live?= null,
        var liveType: USER_STATUS? = USER_STATUS.USER_COMMON,
        var goods:GoodDetais? =null
)
