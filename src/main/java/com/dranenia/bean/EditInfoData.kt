/*
 * Holds one mutable, non-null String that every caller must supply at construction.
 */
package com.dranenia.bean

data class EditInfoData(
    var data:String
)
