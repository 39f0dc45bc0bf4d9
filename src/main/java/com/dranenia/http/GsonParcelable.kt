/*
 * Lets a model travel as a Parcelable by storing one JSON string. writeToParcel writes the Gson
 * form of the whole object, and GsonCreator reads that string back into the class it was given.
 * Each model pairs the two by extending GsonParcelable and declaring a GsonCreator companion named
 * CREATOR.
 */
package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable
import com.dranenia.utils.GsonUtils

/**
 * 经Intent传递的模型：整个对象按Gson写成一段JSON放进Parcel，读出时再解析，字段增减不必改读写顺序。
 */
abstract class GsonParcelable : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(GsonUtils.toJson(this))
    }

    override fun describeContents(): Int {
        return 0
    }
}

/**
 * 模型的CREATOR，用法：companion object CREATOR : GsonCreator<Live>(Live::class.java)
 */
open class GsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {

    override fun createFromParcel(parcel: Parcel): T {
        return GsonUtils.toObj(parcel.readString(), type)
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> {
        return java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}
