/*
 * One page of ReportLive entries together with the overall total count.
 */
package com.dranenia.http

data class ReportLiveRsp(val dataList : List<ReportLive> , val totalCount : Int)
