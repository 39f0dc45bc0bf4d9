/*
 * Carries one mutable boolean flag, false by default, marking whether an update is wanted.
 */
package com.dranenia.bean

data class MyLiveUpdate (
        var update: Boolean = false     //是否更新直播数据
)
