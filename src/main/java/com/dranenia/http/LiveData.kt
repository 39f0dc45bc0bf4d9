package com.dranenia.http

//直播列表返回参数
data class LiveData(
    var dataList: List<Live>,
    var totalCount: Int,
)
