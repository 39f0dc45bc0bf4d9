/*
 * Gives three recommend or explain states string codes "0" through "2", each with a label.
 */
package com.dranenia.bean

enum class RECOMMEND_AND_EXPLAIN(var value: String, var desc: String){
    RECOMMEND("0", "推荐"),
    EXPLAIN("1", "讲解"),
    EXPLAIN_CANCEL("2", "取消讲解");
}
