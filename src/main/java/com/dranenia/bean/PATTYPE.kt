/*
 * Names payment methods by string keys equal to their entry names, with labels and a lookup from
 * key to label.
 */
package com.dranenia.bean

/**
 * 购买方式
 */
enum class PATTYPE(var type: String, var desc: String) {
    CASH("CASH", "现金支付"),
    ALI_PAY("ALI_PAY", "支付宝支付"),
    WECHAT_PAY("WECHAT_PAY", "微信支付"),
    BANK_CARD("BANK_CARD", "银行卡支付");

    companion object {
        /**
         * Matching is exact and case-sensitive, so an unknown key such as "cash" yields the WeChat
         * label.
         */
        fun getDesc(type: String): String {
            return when (type) {
                CASH.type -> CASH.desc
                ALI_PAY.type -> ALI_PAY.desc
                WECHAT_PAY.type -> WECHAT_PAY.desc
                BANK_CARD.type -> BANK_CARD.desc
                else -> WECHAT_PAY.desc
            }
        }
    }
}
