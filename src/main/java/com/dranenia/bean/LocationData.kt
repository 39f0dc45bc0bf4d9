/*
 * Holds one non-null location string that defaults to empty text.
 */
package com.dranenia.bean

data class LocationData(var location: String = "")
