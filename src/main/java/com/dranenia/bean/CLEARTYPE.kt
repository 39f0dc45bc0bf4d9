/*
 * Gives four message categories the integer codes 1 through 4, each with a label.
 */
package com.dranenia.bean

/**
 *描述：删除消息类型
 */
enum class CLEARTYPE (var value :Int, var desc :String){
    FOCUS(1,"关注"),
    LIKE(2,"喜欢"),
    COMMENT(3,"评论"),
    TRANS(4,"转发"),
}
