package com.dranenia.bean

/**
发货状态
•	0：未发货
•	1：已发货
•	2：已收货
 */
enum class ORDER_SHIPPING_STATUS(var value: Int, var desc: String) {
    /**
     * value equals ordinal. No lookup by value is declared here.
     */
    NOT_SHIPPING(0, "未发货"),
    SHIPED(1, "已发货"),
    RECEIVED(2, "已收货");
}
