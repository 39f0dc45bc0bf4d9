/*
 * Lists five share targets, each with an integer value 0 to 4 and a label, and maps an integer
 * position back to its constant.
 */
package com.dranenia.bean

enum class SHARE(var value: Int, var desc: String) {
    WX_FRIEND(0, "微信好友"),
    WX_CIRCLE(1, "朋友圈"),
    QQ(2, "QQ"),
    SINA(3, "微博"),
    PRIVATE_LETTER_FRIEND(4, "私信好友");

    companion object {
        fun getByValue(position: Int): SHARE {
            if (position == QQ.value) {
                return QQ
            } else if (position == SINA.value) {
                return SINA
            } else if (position == WX_CIRCLE.value) {
                return WX_CIRCLE
            } else if (position == WX_FRIEND.value) {
                return WX_FRIEND
            } else if (position == PRIVATE_LETTER_FRIEND.value) {
                return PRIVATE_LETTER_FRIEND
            }
            // Any position outside 0 to 4 ends here, so getByValue(7) returns WX_FRIEND and does
            // not throw.
            return WX_FRIEND
        }
    }
}
