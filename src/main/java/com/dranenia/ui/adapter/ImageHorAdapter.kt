/*
 * Lists IM group members as a row of avatars, loading each V2TIMGroupMemberInfo faceUrl into iv
 * through GlideUtils.loadImage; names and other member fields are not shown.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.dranenia.R
import com.dranenia.utils.GlideUtils

/**
 * 图片列表
 */
class ImageHorAdapter(list: List<V2TIMGroupMemberInfo>?) : BaseQuickAdapter<V2TIMGroupMemberInfo, BaseViewHolder>(R.layout.item_image_hor, list) {
    override fun convert(helper: BaseViewHolder, item: V2TIMGroupMemberInfo?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        item?.run {
            GlideUtils.loadImage(mContext,faceUrl,iv)
        }
    }
}
