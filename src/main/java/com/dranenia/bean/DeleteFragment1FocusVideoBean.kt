/*
 * Pairs a delete flag with a position, defaulting to false and zero.
 */
package com.dranenia.bean

data class DeleteFragment1FocusVideoBean(var isDelete:Boolean=false,var position:Int =0)
