/*
 * Three entries of the map are read into nullable properties. The JvmName renames keep their
 * getters from clashing with the get methods, which give an empty string for null.
 */
package com.dranenia.ali.pay

/**
 * 支付宝支付结果，PayTask.payV2返回的Map：resultStatus为9000是支付成功，memo是提示。
 */
class PayResult(rawResult: Map<String?, String?>?) {
    @get:JvmName("resultStatus") var resultStatus: String? = rawResult?.get("resultStatus")
    @get:JvmName("result") var result: String? = rawResult?.get("result")
    @get:JvmName("memo") var memo: String? = rawResult?.get("memo")

    fun getResultStatus(): String = resultStatus ?: ""

    fun getResult(): String = result ?: ""

    fun getMemo(): String = memo ?: ""

    override fun toString(): String {
        // A null value prints as null inside its braces.
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
