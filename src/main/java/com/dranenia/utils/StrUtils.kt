package com.dranenia.utils

class StrUtils {

    companion object {
        /**
         * 服务端文字里的"\n"换成换行，null为""。
         */
        fun lineFeed(str: String?): String {
            return str?.replace("\\n", "\n") ?: ""
        }

        /**
         * 手机号中间四位换成****，不是11位的原样返回。
         */
        fun hidePhone(phone: String): String {
            return if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
        }
    }
}
