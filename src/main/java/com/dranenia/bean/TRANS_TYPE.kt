/*
 * Shipping states coded zero to two: not shipped, shipped and received.
 */
package com.dranenia.bean

enum class TRANS_TYPE constructor(var value:Int,var desc:String){
    TRANS_NOT_SEND(0,"未发货"),
    TRANS_SENDED(1,"已发货"),
    TRANS_RECEIVED(2,"已收货"),
};
