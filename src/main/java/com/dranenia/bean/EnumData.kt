package com.dranenia.bean

/**
 * Declares an enum with no constants, so it has no values to choose from.
 */
enum class EnumData {


}
