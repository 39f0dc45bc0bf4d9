/*
 * Shared app-wide values: fixed limits and a payment label as compile-time constants, plus two
 * mutable lists of sample image URLs that any caller can change or replace.
 */
package com.dranenia.bean

import java.util.ArrayList

object Constant {

    /**
     * As const val these are inlined at compile time, so callers must be recompiled to see a
     * changed value.
     */
    const val MAXCOUNT = 10
    const val PROGRESS = 1000
    const val PAYTYPE="微信支付"

    /**
     * A var holding a mutable list: both the reference and its three entries can change at
     * runtime.
     */
    var imgs: ArrayList<String> = arrayListOf(
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1600583858755&di=bdbf5e5284fe6a5a8bec09222e3e9fb5&imgtype=0&src=http%3A%2F%2Fy2.ifengimg.com%2Fifengimcp%2Fpic%2F20140714%2F44c27a63d6dd1792db70_size236_w1440_h900.jpg",
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1600583910028&di=e09d0c45eabdc91c4d4a3a5a8823f5d1&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fw%3D580%2Fsign%3D86bf4f32a50f4bfb8cd09e5c334e788f%2F5613bbcad1c8a786cdaa6aa36609c93d71cf50a2.jpg",
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1600583928399&di=08c5b544673b488e729648f44cbfdc94&imgtype=0&src=http%3A%2F%2Fcdn.duitang.com%2Fuploads%2Fitem%2F201512%2F29%2F20151229114315_TNwtx.thumb.700_0.jpeg"
    )

    /**
     * Holds one URL identical to the first entry of imgs, yet the two lists are separate objects.
     */
    var img: ArrayList<String> = arrayListOf(
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1600583858755&di=bdbf5e5284fe6a5a8bec09222e3e9fb5&imgtype=0&src=http%3A%2F%2Fy2.ifengimg.com%2Fifengimcp%2Fpic%2F20140714%2F44c27a63d6dd1792db70_size236_w1440_h900.jpg"
    )

}
