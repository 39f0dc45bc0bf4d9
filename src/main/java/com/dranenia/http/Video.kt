package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

/**
 * 短视频。favorite、collect、followfans为0是未点赞、未收藏、未关注；status为0是审核中；
 * showDisable为1时不展示，原因在showDisableDesc。
 */
data class Video(
    var id: String? = null,
    var uuid: String? = null,
    var userid: String? = null,
    var username: String? = null,
    var userimage: String? = null,
    var videourl: String? = null,
    var imageurl: String? = null,
    var content: String? = null,
    var videocontent: String? = null,
    var musicname: String? = null,
    var favorite: Int = 0,
    var collect: Int = 0,
    var followfans: Int = 0,
    var isdownload: Int = 0,
    var status: Int = 0,
    var showDisable: Int = 0,
    var showDisableDesc: String? = null,
    var commentnum: Int? = 0,
    var follownum: Int? = 0,
    var forwardnum: Int = 0,
    var audiencenum: Int? = 0
) : Parcelable {

    /**
     * Reads back in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uuid)
        parcel.writeString(userid)
        parcel.writeString(username)
        parcel.writeString(userimage)
        parcel.writeString(videourl)
        parcel.writeString(imageurl)
        parcel.writeString(content)
        parcel.writeString(videocontent)
        parcel.writeString(musicname)
        parcel.writeInt(favorite)
        parcel.writeInt(collect)
        parcel.writeInt(followfans)
        parcel.writeInt(isdownload)
        parcel.writeInt(status)
        parcel.writeInt(showDisable)
        parcel.writeString(showDisableDesc)
        parcel.writeValue(commentnum)
        parcel.writeValue(follownum)
        parcel.writeInt(forwardnum)
        parcel.writeValue(audiencenum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }
}
