/*
 * Keeps two shared Gson instances behind static helpers that turn objects into JSON and back, and
 * build display strings from JSON objects read as sorted maps. Every parser goes through toObj on
 * the null-writing instance, so changing that instance changes all of them. transChatBean maps an
 * instant-messaging conversation onto ChatBean, taking a custom message's own JSON payload when
 * there is one. str2Logis is an instance member, so callers need a GsonUtils object.
 */
package com.dranenia.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMConversation
import com.dranenia.bean.ChatBean
import com.dranenia.bean.ChatType
import com.dranenia.http.LogisItem
import java.lang.reflect.Type
import java.util.TreeMap

class GsonUtils {

    companion object {
        /**
         * Writes null fields as explicit nulls, unlike filterNullGson below, which omits them.
         * Both are nullable vars, so setting either to null makes its !! callers throw.
         */
        var gson: Gson? = GsonBuilder().enableComplexMapKeySerialization()
            .serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").create()

        // 用来过滤属性为null的Gson
        var filterNullGson: Gson? = GsonBuilder().enableComplexMapKeySerialization()
            .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").create()


        fun toJson(obj: Any?): String? {
            return gson!!.toJson(obj)
        }


        fun toJsonFilterNullField(obj: Any?): String? {
            return filterNullGson!!.toJson(obj)
        }

        fun <T> toObj(json: String?, type: Type?): T {
            return gson!!.fromJson(json, type)
        }


        fun <T> gson2List(str: String, type: Type?): List<T> {

            // 转换后的集合
            val lists = ArrayList<T>()
            lists.addAll(toObj(str, type))
            return lists
        }

        inline fun <reified T> gson2List(str: String): List<T> {
            val lists = ArrayList<T>()
            // The reified T lets the TypeToken keep the element type at the call site. If gson is
            // null, the result is an empty list.
            val isss = gson?.fromJson<List<T>>(str, object : TypeToken<List<T>>() {}.type)
            isss?.forEach { bean ->
                lists.add(bean as T)
            }
            // 转换后的集合
            return lists
        }


        fun <T> convert(source: Any?, target: Class<T>?): T {
            // Copies by round-tripping through JSON, so target fields are matched by their
            // serialized names, not by the source's class.
            return toObj(toJson(source), target)
        }

        fun spec(str: String): HashMap<String?,String>? {
            return toObj<HashMap<String?,String>>(str,HashMap::class.java)
        }

        fun gson2Map(str: String): Map<String, String> {

            // TreeMap makes iteration follow sorted key order, which fixes the order of every spec
            // string built below.
            return toObj<Map<String, String>>(str, TreeMap::class.java)
        }

        fun gsonMap2SpecAll(str: String?): String {
            return try {
                val stringBuilder = StringBuilder()
                val map = toObj<Map<String, String>>(str, TreeMap::class.java)
                for ((key, value) in map) {
                    stringBuilder.append("  $key")
                    stringBuilder.append(":$value")
                }
                // Drops the two leading spaces of the first entry. For example,
                // {"size":"L","color":"red"} gives "color:red  size:L". An empty map makes
                // substring(2, 0) throw, which returns "gsonformat error".
                stringBuilder.substring(2,stringBuilder.length)
            } catch (e: Exception) {
                "gsonformat error"
            }
        }

        fun gsonMap2SpecValue(str: String?): String {
            return try {
                val stringBuilder = StringBuilder()
                val map = toObj<Map<String, String>>(str, TreeMap::class.java)
                for ((_, value) in map) {
                    stringBuilder.append("  $value")
                }
                // For example, {"b":"2","a":"1"} gives "1  2", with values in key order.
                stringBuilder.substring(2,stringBuilder.length)
            } catch (e: Exception) {
                "gsonformat error"
            }
        }

        fun gsonMap2StrSpec(str: String): List<String> {
            val listStr = ArrayList<String>()
            val map = toObj<Map<String, String>>(str, TreeMap::class.java)
            for ((_, value) in map) {
                listStr.add(value)
            }
            return listStr

        }

        fun specJson2Str(json: String): String {
            val list: List<String> = gsonMap2StrSpec(json)
            val stringBuilder = StringBuilder("")
            list.forEach {
                stringBuilder.append(",${it}")
            }

            // Removes the leading comma. For example, {"b":"x","a":"y"} gives "y,x". The map must
            // hold at least one entry, or subSequence(1, 0) throws.
            return stringBuilder.subSequence(1,stringBuilder.length).toString()
        }

        fun list2Spec(list: List<String>): String {
            val stringBuilder = StringBuilder("")
            list.forEach {
                stringBuilder.append(",$it")
            }

            // The list must be non-empty for the same reason.
            return stringBuilder.subSequence(1,stringBuilder.length).toString()
        }

        fun formatSpec(data: Any?): String {
            // For example, a map printing as {a=1, b=2} becomes "a=1  b=2", because ", " turns
            // into two spaces.
            return data.toString().replace("{", "").replace("}", "").replace("[", "").replace("]", "")
                .replace(",", " ")
        }


        fun transChatBean(conversion: V2TIMConversation?): ChatBean {
            var chatBean = ChatBean()

            conversion?.apply {
                chatBean.userId = userID
                chatBean.userName = showName
                chatBean.faceUrl = faceUrl
                chatBean.isSelf = lastMessage.isSelf
                chatBean.time = DateUtils.getLong10DateStr(lastMessage.timestamp)
                chatBean.msgID = lastMessage.msgID

                // Element types other than 1 and 2 leave chatType at ChatBean's default.
                when(lastMessage.elemType){
                    1 -> {
                        // 文本消息
                        chatBean.chatType = ChatType.ChatText

                    }

                    2 -> {
                        // 自定义消息
                        GsonUtils.byteToChatBean(lastMessage!!.customElem.data)?.let {
                            // The decoded payload replaces the whole bean, so the user, name, face
                            // URL, self flag, time and msgID set above are dropped.
                            chatBean = it
                        }
                    }


                }


            }


            return chatBean
        }


        fun byteToChatBean(customData: ByteArray?): ChatBean? {
            if (customData != null) {
                // Decodes the bytes as UTF-8 using a new default Gson, so the shared instances'
                // settings do not apply here.
                return Gson().fromJson(customData.decodeToString(),ChatBean::class.java)
            }
            return null
        }


        fun getFromWho(data:String?):String?{
            if (data != null) {
                // Returns null when the key is absent.
                return gson2Map(data)["fromWho"]
            }
            return "5"
        }
    }


    /**
     * If gson is null, the result is an empty list.
     */
    fun str2Logis(str: String): List<LogisItem> {
        // 转换后的集合
        val lists = ArrayList<LogisItem>()
        val listTemp = gson?.fromJson<List<LogisItem>>(str, object : TypeToken<List<LogisItem>>() {}.type)
        listTemp?.forEach { bean ->
            lists.add(bean)
        }
        return lists
    }


}
