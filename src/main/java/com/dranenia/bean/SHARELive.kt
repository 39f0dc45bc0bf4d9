/*
 * Lists three live-share targets valued 0 to 2 and maps a position back to one; WX_CIRCLE is 0
 * here but 1 in SHARE.
 */
package com.dranenia.bean

enum class SHARELive(var value: Int, var desc: String){
    WX_CIRCLE(0, "朋友圈"),
    WX_FRIEND(1, "微信好友"),
    PRIVATE_LETTER_FRIEND(2, "私信好友");

    companion object {
        fun getByValue(position: Int): SHARELive{
            if (position == WX_CIRCLE.value) {
                return WX_CIRCLE
            } else if (position == WX_FRIEND.value) {
                return WX_FRIEND
            } else if (position == PRIVATE_LETTER_FRIEND.value) {
                return PRIVATE_LETTER_FRIEND
            }
            // Unmatched positions, such as 5 or -1, return WX_CIRCLE and do not throw.
            return WX_CIRCLE
        }
    }
}
