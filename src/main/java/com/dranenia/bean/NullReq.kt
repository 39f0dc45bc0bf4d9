package com.dranenia.bean

/**
 * 参数为null 的请求
 */
class NullReq {
}
