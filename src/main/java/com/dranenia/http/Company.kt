package com.dranenia.http

import java.io.Serializable

/**
 * 公司，选好后作为"company"随Intent返回。
 */
data class Company(
    val id: String? = null,
    val companyName: String? = null
) : Serializable
