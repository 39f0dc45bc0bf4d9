/*
 * Groups area, history and hot city lists with a home address; none optional.
 */
package com.dranenia.http

data class CityListRsp(
    val areaList: List<Area>,
    val historyCityList: List<AddressBean>,
    val home: AddressBean,
    val hotCityList: List<AddressBean>
)
