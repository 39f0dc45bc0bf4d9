/*
 * Holds a mutable collect integer that defaults to one when omitted.
 */
package com.dranenia.bean

data class SingleCollectWatchVideoControllerData(
        var collect:Int = 1
)
