package com.dranenia.bean

/**
 * 单一集合的直播+关注的类
 */
data class SingleCollectFragment1FocusData (
    var collect:Int = 1
)
