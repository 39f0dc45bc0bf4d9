package com.dranenia.utils

/**
 * 输入格式校验。
 */
class MatcherUtils {

    companion object {
        /**
         * 11位手机号，1开头，第二位3-9。
         */
        fun checkPhone(phone: String): Boolean {
            return Regex("^1[3-9]\\d{9}$").matches(phone)
        }

        /**
         * 密码为6-16位字母或数字。
         */
        fun checkPassword(password: String): Boolean {
            return Regex("^[A-Za-z0-9]{6,16}$").matches(password)
        }
    }
}
