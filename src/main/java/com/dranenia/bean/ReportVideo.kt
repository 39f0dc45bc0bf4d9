/*
 * Pairs a report title with a required list of content strings.
 */
package com.dranenia.bean

data class ReportVideo(var title: String = "", var contents: ArrayList<String>)
