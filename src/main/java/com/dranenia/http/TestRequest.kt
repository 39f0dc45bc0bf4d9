/*
 * Mutable request data whose five string fields all default to empty, so it can be built without
 * arguments.
 */
package com.dranenia.http

data class TestRequest(
    var username: String = "",
    var password: String = "",
    var code: String = "",
    var types: String = "",
    var operatorid: String = ""
)
