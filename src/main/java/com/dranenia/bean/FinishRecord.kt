/*
 * Wraps one non-null Boolean flag, finish, which defaults to false when not given.
 */
package com.dranenia.bean

data class FinishRecord(
    var finish :Boolean=false
)
