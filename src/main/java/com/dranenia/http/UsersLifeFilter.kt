/*
 * Filter record whose status defaults to 3 and userid to an empty string.
 */
package com.dranenia.http

data class UsersLifeFilter(var status:Int?=3,var userid:String?="")
