/*
 * Report node nesting a non-null list of ReportTwo children under Int classifyid and pid.
 */
package com.dranenia.http

data class ReportOne(val children : List<ReportTwo>  , val classifyid : Int , val id : String  , val name : String , val pid : Int  )
