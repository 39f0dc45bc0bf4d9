/*
 * Feedback payload whose fields are all nullable and mutable; strings default to empty and images
 * to null.
 */
package com.dranenia.http

data class Feedback(
    var contact: String? = "",
    var content: String? = "",
    var images: List<String>? = null,
    var important: String? = "",
    var models: String? = "",
    var status: String? = "",
    var userid: String? = "",
    var versions: String? = "",
)
