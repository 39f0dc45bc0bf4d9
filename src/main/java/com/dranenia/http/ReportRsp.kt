/*
 * Response wrapping a non-null list of top-level ReportOne nodes.
 */
package com.dranenia.http

data class ReportRsp(val dataList : List<ReportOne>)
