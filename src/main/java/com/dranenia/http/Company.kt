package com.dranenia.http

data class Company(
    val id: String? = null,
    val companyName: String? = null
) : java.io.Serializable
