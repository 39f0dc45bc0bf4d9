package com.dranenia.http

/**
 * @param users     用户表
 * @param content	文字内容
 * @param commentnum	评论数量
 * @param fabulousnum	点赞数量
 * @param forwardnum			转发数量
 * @param createtime			创建时间
 * @param updatetime			更新时间
 * @param userid	用户id
 * @param operatorid	后台编辑用户id
 * @param areaid				区域id
 * @param hotid				热门id
 * @param recommendid            推荐id
 * @param categorynameid       分类id
 * @param latitude               纬度
 * @param longitude               经度
 * @param pullshelves                是否上下架
 */
data class LocalLifeFilter(
  var areaid: Int? = null,
  var areaname: String? = null,
  var categorynameid: Int? = null,
  var commentnum: Int? = null,
  var commentnumEnd: Int? = null,
  var commentnumStart: Int? = null,
  var content: String? = null,
  var createtime: String? = null,
  var createtimeEnd: String? = null,
  var createtimeStart: String? = null,
  var fabulousnum: Int? = null,
  var fabulousnumEnd: Int? = null,
  var fabulousnumStart: Int? = null,
  var forwardnum: Int? = null,
  var forwardnumEnd: Int? = null,
  var forwardnumStart: Int? = null,
  var hotid: Int? = null,
  var id: Int? = null,
  var latitude: Int? = null,
  var longitude: Int? = null,
  var operatorid: String? = null,
  var pullshelves: Int? = null,
  var recommendid: Int? = null,
  var status: Int? = null,
  var updatetime: String? = null,
  var updatetimeEnd: String? = null,
  var updatetimeStart: String? = null,
  var userid: String? = null,
  var users: Users? = null
)
