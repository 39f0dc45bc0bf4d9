/*
 * Wraps only a list of NewsTrans; unlike NewsRsp, it carries no count field.
 */
package com.dranenia.http

data class NewsTransRsp(
    val list: List<NewsTrans>,

)
