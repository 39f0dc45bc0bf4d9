/*
 * Wraps one non-null Boolean flag, finish, which defaults to false if the caller passes none.
 */
package com.dranenia.bean

data class FinishReport(
    var finish : Boolean=false
)
