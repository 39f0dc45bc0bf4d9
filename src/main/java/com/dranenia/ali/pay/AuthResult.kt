/*
 * resultStatus is read directly, and resultCode is pulled out of the result string. A null map or
 * a missing key leaves empty strings.
 */
package com.dranenia.ali.pay

/**
 * 支付宝授权结果：resultStatus为9000且resultCode为200是授权成功。result是"&"连起来的键值对，
 * removeBrackets为true时去掉值两边的花括号。
 */
class AuthResult(rawResult: Map<String?, String?>?, removeBrackets: Boolean) {
    private var resultStatus: String = rawResult?.get("resultStatus") ?: ""
    private var resultCode: String = ""

    init {
        val result = rawResult?.get("result") ?: ""
        for (pair in result.split("&")) {
            if (pair.startsWith("result_code=")) {
                // Takes the text after the first "=": result_code={200} gives {200}, or 200 with
                // brackets removed. The last matching pair wins.
                resultCode = pair.substringAfter("=")
                if (removeBrackets) resultCode = resultCode.removePrefix("{").removeSuffix("}")
            }
        }
    }

    fun getResultStatus(): String = resultStatus

    fun getResultCode(): String = resultCode
}
