/*
 * Carries one Boolean flag named paly, true by default.
 */
package com.dranenia.bean

data class PauseVideoEvent(var paly: Boolean = true)
