/*
 * Enumerates order-list filters with integer codes 0 to 5 and display labels, and adds a lookup
 * from code to label.
 */
package com.dranenia.bean

enum class ORDER(var value: Int, var desc: String) {
    ORDER_ALL(0, "全部订单"),
    ORDER_WAIT_PAY(1, "待支付"),
    ORDER_WAIT_SEND(2, "待发货"),
    ORDER_WAIT_RECEIVED(3, "待收货"),
    ORDER_WAIT_COMPLETE(4, "已完成"),
    ORDER_WAIT_CANCEL(5, "已取消");

    companion object {
        /**
         * Compares the code against each entry in turn; any unknown code, such as 9 or -1, falls
         * back to the all-orders label.
         */
        fun getDesc(value: Int): String {
            return when (value) {
                ORDER_ALL.value -> ORDER_ALL.desc
                ORDER_WAIT_PAY.value -> ORDER_WAIT_PAY.desc
                ORDER_WAIT_SEND.value -> ORDER_WAIT_SEND.desc
                ORDER_WAIT_RECEIVED.value -> ORDER_WAIT_RECEIVED.desc
                ORDER_WAIT_COMPLETE.value -> ORDER_WAIT_COMPLETE.desc
                ORDER_WAIT_CANCEL.value -> ORDER_WAIT_CANCEL.desc
                else -> ORDER_ALL.desc
            }
        }
    }
}
