/*
 * Holds one nullable location string that defaults to empty text.
 */
package com.dranenia.bean

data class Location(var location: String? = "")
