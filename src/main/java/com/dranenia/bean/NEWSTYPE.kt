/*
 * Pairs three notice kinds with integer codes 0 to 2 and display labels.
 */
package com.dranenia.bean

enum class NEWSTYPE(var value: Int, var desc: String) {
    NEWS_LIKE(0, "夏欢"),
    NEWS_COMMENT(1, "评论"),
    NEWS_TRANS(2, "转发");
}
