/*
 * Wraps a single non-null AddressBean as the chosen city, with no default.
 */
package com.dranenia.bean

import com.dranenia.http.AddressBean

data class ChooseCityBean(
    var city: AddressBean
)
