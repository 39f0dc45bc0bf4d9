/*
 * Response wrapping a list of FansTwoList groups, each with follow and recommend lists.
 */
package com.dranenia.http

data class FansRsp(
    val dataList: List<FansTwoList>,
)
