/*
 * Holds process-wide mutable values in a companion object, so every screen reading these fields
 * shares one copy.
 */
package com.dranenia.ui

import com.dranenia.bean.USER_STATUS

class ConstantData {

    companion object{
        var reportVideoID = ""
        var reportLiveID = ""
        var commentID = ""
        var locallifeID = ""
        var report3Id = ""
        /**
         * Starts as the common user status value.
         */
        var userLiveStatus: Int = USER_STATUS.USER_COMMON.value
        var commonId = "0"
        val limitFileSize = 100.0F
        var canPlay = true
    }
    constructor()
}
