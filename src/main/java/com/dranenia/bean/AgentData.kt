/*
 * Holds nullable, mutable report details plus a list of media items, and makes them Parcelable so
 * the whole object can be written to a Parcel and rebuilt from one. writeToParcel writes the five
 * fields in declaration order, and the Parcel constructor reads them back in that same order, so
 * the two must always change together.
 */
package com.dranenia.bean

import android.os.Parcel
import android.os.Parcelable
import com.luck.picture.lib.entity.LocalMedia

/**
 * 代理品牌社区关注相关方式
 */
data class AgentData(
    /*举报ID*/
    var reportId: String? = "",

    /*所属公司*/
    var agentCompany: String? = "",

    /*邮箱*/
    var agentEmail: String? = "",

    /*手机号码*/
    var agentPhone: String? = "",

    /*照片*/
    var agentImages: List<LocalMedia>? = null,
) : Parcelable {
    /**
     * readString may return null, and the nullable fields accept that.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(LocalMedia.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reportId)
        parcel.writeString(agentCompany)
        parcel.writeString(agentEmail)
        parcel.writeString(agentPhone)
        // A null list is written as a marker, and createTypedArrayList reads that marker back as
        // null.
        parcel.writeTypedList(agentImages)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable contract requires this exact name so the framework can find it.
     */
    companion object CREATOR : Parcelable.Creator<AgentData> {
        override fun createFromParcel(parcel: Parcel): AgentData {
            return AgentData(parcel)
        }

        override fun newArray(size: Int): Array<AgentData?> {
            return arrayOfNulls(size)
        }
    }
}
