/*
 * Carries a connection flag that starts as true, so a new instance means connected.
 */
package com.dranenia.bean

data class  NotifyNetData (
    var isConnect: Boolean = true  //连接状态
        )
