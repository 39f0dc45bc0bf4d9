/*
 * Enumerates order statuses with codes -1 to 4, where -1 stands for all orders, and maps a code to
 * its label.
 */
package com.dranenia.bean

/**
1：已支付
2:申请退款
3：待审核
4：已退款
0：已下单
 */
enum class OrderStatus(var value: Int, var desc: String) {
    ORDER_ALL(-1, "全部订单"),
    ORDER_ORDERD(0, "已下单"),
    ORDER_PAYED(1, "已支付"),
    ORDER_APPLY_REFUND(2, "申请退款"),
    ORDER_PRE_CHECK(3, "待审核"),
    ORDER_REFUND(4, "已退款");

    companion object {
        /**
         * Unknown codes such as 7 fall back to the placed-order label for code 0, not to the
         * all-orders label as ORDER.getDesc does.
         */
        fun getDesc(value: Int): String {
            return when (value) {
                ORDER_ALL.value -> ORDER_ALL.desc
                ORDER_ORDERD.value -> ORDER_ORDERD.desc
                ORDER_PAYED.value -> ORDER_PAYED.desc
                ORDER_APPLY_REFUND.value -> ORDER_APPLY_REFUND.desc
                ORDER_PRE_CHECK.value -> ORDER_PRE_CHECK.desc
                ORDER_REFUND.value -> ORDER_REFUND.desc
                else -> ORDER_ORDERD.desc
            }
        }
    }
}
