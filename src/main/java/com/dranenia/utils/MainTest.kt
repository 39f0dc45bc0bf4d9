/*
 * Prints where "esd" starts in "1234esd", ignoring case; the output is 4.
 */
package com.dranenia.utils

class MainTest {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val str = "1234esd"
            val indexOf = str.indexOf("esd", 0, true)
            println(indexOf)
        }
    }
}
