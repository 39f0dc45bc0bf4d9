package com.dranenia.bean

import com.aliyun.svideosdk.common.struct.effect.EffectFilter

/**
 * 美颜滤镜实体类
 */
data class BeautyLJLevel(

    var position:Int?,
    /*滤镜数据*/
    var effect: EffectFilter?=null,
)
