/*
 * Pairs a user id with a time string, which defaults to DateUtils' current time each time an
 * instance is built.
 */
package com.dranenia.http

import com.dranenia.utils.DateUtils

data class OnlineTime(
    var onlinetime:String? = DateUtils.getCurrenttimeStr(),
    var userid:String? = ""
)
