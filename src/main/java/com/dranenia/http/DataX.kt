/*
 * Mutable data holder whose only required, non-null field is username; the others default to empty
 * strings or zero.
 */
package com.dranenia.http

data class DataX(
    var code : String? = "",
    var id : Int? = 0,
    var operatorid : String? = "",
    var password : String? = "",
    var types : String? = "",
    var username : String,
)
