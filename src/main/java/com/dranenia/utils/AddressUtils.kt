/*
 * Builds display strings from the two address types by joining province, city and district with
 * single spaces. The full variants append the street or detail line, while the getMostAddress
 * variants stop at district. Every overload returns an empty string for a null address instead of
 * throwing.
 */
package com.dranenia.utils

import com.dranenia.http.AddAddress
import com.dranenia.http.Address

class AddressUtils {

    companion object{

        fun getFullAddress(address: AddAddress?): String {
            return if (address != null) {
                address.provinceCN + " " + address.cityCN + " " + address.districtCN + " " + address.street
            } else ""
        }

        fun getFullAddress(address: Address?): String {
            return if (address != null) {
                (address.provinceName + " " + address.cityName + " " + address.districtName
                        + " " + address.address)
            } else ""
        }

        fun getMostAddress(address: Address?): String {
            return if (address != null) {
                // Same parts in the same order as getFullAddress(Address) without the final
                // detail, so this result is a prefix of that one.
                address.provinceName + " " + address.cityName + " " + address.districtName
            } else ""
        }

        fun getMostAddress(address: AddAddress?): String {
            return if (address != null) {
                address.provinceCN + " " + address.cityCN + " " + address.districtCN
            } else ""
        }
    }



}
