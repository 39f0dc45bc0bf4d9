/*
 * Holds one nullable location string that defaults to a fixed city name.
 */
package com.dranenia.bean

data class LocalLifeLocation(var location: String? = "上海市")
