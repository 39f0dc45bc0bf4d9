/*
 * Declares Utils, an empty class with no members and no companion object.
 */
package com.dranenia.utils

class Utils
