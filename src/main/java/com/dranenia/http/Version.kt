/*
 * Holds version text and url, where url is non-null and both default to empty.
 */
package com.dranenia.http

data class Version(var version:String?="",var url: String="")
