/*
 * Holds a contact's name, phone and e-mail, each nullable and empty by default.
 */
package com.dranenia.bean

data class LocalContactPeople(
    var name: String? = "",
    var phone: String? = "",
    var eMail: String? = ""
)
