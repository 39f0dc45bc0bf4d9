/*
 * Pairs each of three constants with an integer value and a description, and maps a position back
 * to its constant.
 */
package com.dranenia.bean

enum class MAIN_CLICK {
    LOCALLIFE(0, "本地生活"),
    VIDEO(1, "短视频"),
    LIVE(2, "直播")
    ;
    private var value = 0
    private var desc: String

    constructor(value: Int, desc: String) {
        this.value = value
        this.desc = desc
    }

    fun getValue(): Int {
        return value
    }

    fun getDesc(): String {
        return desc
    }

    /**
     * Changes the value on the shared constant, which shifts what getByValue matches for all
     * callers.
     */
    fun setValue(value: Int) {
        this.value = value
    }

    fun setDesc(desc: String) {
        this.desc = desc
    }

    companion object {
        /**
         * Checks LOCALLIFE, VIDEO, then LIVE in order; an unmatched position such as 5 returns
         * LOCALLIFE, while 1 returns VIDEO.
         */
        fun getByValue(position: Int): MAIN_CLICK {
            return if (position == LOCALLIFE.getValue()) {
                LOCALLIFE
            } else {
                if (position == VIDEO.getValue()) {
                    VIDEO
                } else {
                    if (position == LIVE.getValue()) {
                        LIVE
                    } else {
                        LOCALLIFE
                    }
                }
            }
        }
    }
}
