/*
 * Maps two payment channels to codes 0 and 1, each with a label.
 */
package com.dranenia.bean

enum class PAYTYPE(var value: Int, var desc: String) {
    WXPAY(0, "微信支付"),
    ALIPAY(1, "支付宝支付");

    companion object {
        /**
         * Any code other than 1, such as 5, returns the WeChat label.
         */
        fun getDesc(value: Int): String {
            return when (value) {
                WXPAY.value -> WXPAY.desc
                ALIPAY.value -> ALIPAY.desc
                else -> WXPAY.desc
            }
        }
    }
}
