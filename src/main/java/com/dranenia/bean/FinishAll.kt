/*
 * Wraps one nullable Boolean flag, finish, which defaults to false, so it can also hold null.
 */
package com.dranenia.bean

data class FinishAll(
    var finish :Boolean?=false
)
