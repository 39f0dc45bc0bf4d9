/*
 * Holds one order as a flat record of buyer and company identity, address parts, payment, refund
 * and shipping details, with amounts as Double and times kept as strings.
 */
package com.dranenia.http

/**
 * Equality, hashCode and copy are built from every constructor property. Only orderstatus and
 * shippingstatus are var, so changing them in place changes hashCode, and an instance already used
 * as a hash set element or map key will no longer be found.
 */
data class Order(val cityCN: String,
                 val commonId: Int,
                 val companyName: String,
                 val companyid: Long,
                 val createtime: String,
                 val deliverytime: String,
                 val districtCN: String,
                 val id: String,
                 val mobile: String,
                 val name: String,
                 val nickName: String,
                 var orderstatus: Int,
                 val paystatus: Int,
                 val paytime: String,
                 val paytype: Int,
                 val provinceCN: String,
                 val refundamont: Double,
                 val refundtime: String,
                 val shippingName: String,
                 val shippingid: Long,
                 val shippingnumber: String,
                 var shippingstatus: Int,
                 val shippingtime: String,
                 val shopUrl: String,
                 val street: String,
                 val totalamount: Double,
                 val tradeno: String,
                 val typeId: Int,
                 val userid: String,
                 val status: Int,
                 val yourPrice: String,
                 val productCount: Int,
                 val productName: String
)
