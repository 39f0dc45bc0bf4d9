package com.dranenia.http

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播间。ismixstream不为0时有小屏流，selectstreamid是小屏流的id；ifVr为1是VR直播。
 */
data class Live(
    var id: String? = null,
    var userid: String? = null,
    var username: String? = null,
    var userimage: String? = null,
    var title: String? = null,
    var leads: String? = null,
    var imageurl: String? = null,
    var pushrtmpurl: String? = null,
    var pullrtmpurl: String? = null,
    var pulm3u8url: String? = null,
    var puludpurl: String? = null,
    var ismixstream: Int? = 0,
    var selectstreamid: String? = null,
    var videoId: String? = null,
    var musicUrl: String? = null,
    var ifVr: Int? = 0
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
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userid)
        parcel.writeString(username)
        parcel.writeString(userimage)
        parcel.writeString(title)
        parcel.writeString(leads)
        parcel.writeString(imageurl)
        parcel.writeString(pushrtmpurl)
        parcel.writeString(pullrtmpurl)
        parcel.writeString(pulm3u8url)
        parcel.writeString(puludpurl)
        parcel.writeValue(ismixstream)
        parcel.writeString(selectstreamid)
        parcel.writeString(videoId)
        parcel.writeString(musicUrl)
        parcel.writeValue(ifVr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Live> {
        override fun createFromParcel(parcel: Parcel): Live {
            return Live(parcel)
        }

        override fun newArray(size: Int): Array<Live?> {
            return arrayOfNulls(size)
        }
    }
}
