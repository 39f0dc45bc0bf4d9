/*
 * Report entry whose classifyid and pid are non-null Ints, unlike ReportFour's nullable strings.
 */
package com.dranenia.http

data class ReportLive(val classifyid : Int , val id : String , val name : String ,val pid : Int)
