/*
 * Pairs a manager flag with a tab index; callers must supply both values.
 */
package com.dranenia.bean

data class ManagerVideoContent(var isManager: Boolean, var tabIndex: Int)
