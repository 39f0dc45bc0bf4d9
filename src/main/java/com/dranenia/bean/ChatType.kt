/*
 * Chat message kinds, each pairing a numeric code 0 to 3 with a label.
 */
package com.dranenia.bean

enum class ChatType(
    var value: Int,
    var desc: String
) {
    ChatText(0, "文本"),
    ChatVideo(1, "视频"),
    ChatLive(2, "直播"),
    ChatLife(3, "本地生活");

}
