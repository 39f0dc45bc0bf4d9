/*
 * Holds one required mutable Boolean; equality and copy go by it.
 */
package com.dranenia.bean

data class UpdateLocalLifeFocusStatus(var isFocus:Boolean)
