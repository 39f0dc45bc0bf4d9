/*
 * Pairs a mutable delete flag with an integer position, defaulting to false and zero.
 */
package com.dranenia.bean

data class DeleteWatchVideoControllerFocusVideoBean(var isDelete:
                                                 Boolean=false,
                                                 var
                                                 position:
                                                 Int =0)
