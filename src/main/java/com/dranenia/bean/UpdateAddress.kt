/*
 * Carries one mutable Boolean flag that must be given at construction.
 */
package com.dranenia.bean

data class UpdateAddress(var update: Boolean)
