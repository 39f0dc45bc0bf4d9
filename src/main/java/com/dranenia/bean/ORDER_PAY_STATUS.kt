/*
 * Enumerates payment states with integer codes 0 to 2, each with a label.
 */
package com.dranenia.bean

/**
•	0：未支付
•	1：已支付
•	2：异常
 */
enum class ORDER_PAY_STATUS(var value: Int, var desc: String) {
    PAY_NOT_PAY(0, "未支付"),
    PAY_PAYED(1, "已支付"),
    PAY_EXCEPTION(2, "异常");
}
