package com.dranenia.bean

/**
 * Seven constants, each pairing a value string with a Chinese description label; most of those
 * labels also state a picture size such as 180x360.
 */
enum class LiveModel(var value:String,var desc:String) {
    origional("","原画"),
    ld("_ld","窄带高清_小画面180x360"),
    ud("_ud","窄带高清_大画面640x1280"),
    ld_s_rts("_XBB-LD-S-RTS","24小时摄像头_小画面180x360"),
    ud_s_rts("_XBB-UD-S-RTS","24小时摄像头_大画面640x1280"),
    ld_rts("_XBB-LD-RTS","低延时_小画面180x360"),
    ud_rts("_XBB-UD-RTS","低延时_大画面640x1280"),
}
