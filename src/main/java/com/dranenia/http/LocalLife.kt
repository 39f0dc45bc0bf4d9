/*
 * Holds one local-life post record, with its author, media and counters, and makes it parcelable
 * through Gson-based base types.
 */
package com.dranenia.http

/**
 * Only latitude, longitude, typeid and ifFavorite lack defaults, so every constructor call must
 * pass them; other fields default to 0, empty string, false or null.
 */
data class LocalLife(
  var areaid: Int?=0,
  var areaname: String?="",
  var categorynameid: Int?=0,
  var commentnum: Int?=0,
  var content: String?="",
  var createtime: String?="",
  var fabulousnum: Int?=0,
  var forwardnum: Int?=0,
  var hotid: Int?=0,
  var id: String?="",
  var latitude:Double,
  var longitude: Double,
  var operatorid: String?="",
  var pullshelves:Int?=0,
  var recommendid: Int?=0,
  var status: Int?=0,
  var updatetime: String?="",
  var userid: String?="",
  var users: Users?=null,
  var follow: Int?=0,
  var images: ArrayList<String>?=null,
  var videourl: String?="",
  var videoLength: String?="",
  var videoWatchCount: String?="",
  var imageOrVideo: Int?=0,
  var userimage: String?="",
  var username: String?="",
  var iszan: Boolean?=false,
  var videoCover: String?="",
  var typeid: String,
  var ifFavorite: Int,
) : GsonParcelable() {

    /**
     * The companion is named CREATOR and passes this class's Java class to GsonCreator, tying the
     * creator to LocalLife.
     */
    companion object CREATOR : GsonCreator<LocalLife>(LocalLife::class.java)
}
