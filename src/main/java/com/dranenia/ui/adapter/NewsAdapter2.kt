package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.dranenia.R
import com.dranenia.bean.ChatType
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.GsonUtils

/**
 * Binds one IM conversation per row: name, last-message preview, time, avatar chosen by
 * conversation type, and the unread dot.
 */
class NewsAdapter2(list: MutableList<V2TIMConversation>) : BaseQuickAdapter<V2TIMConversation, BaseViewHolder>(R.layout.item_news, list) {
    override fun convert(helper: BaseViewHolder, item: V2TIMConversation?) {
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val v = helper.getView<View>(R.id.v_news_tag)
        item?.run {
            helper
                    .addOnClickListener(R.id.rl_item)
                    .setText(R.id.tv_name, showName)
            // Only text and custom elements set a preview; every other element type sets no
            // tv_content text.
            when (lastMessage.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ->
                    //文本消息
                    lastMessage.textElem?.text?.let {
                        helper.setText(R.id.tv_content, it)
                    }
                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ->
                    //特定消息
                    GsonUtils.byteToChatBean(lastMessage.customElem.data)?.let {
                        when (it.chatType) {
                            ChatType.ChatLive ->
                                helper.setText(R.id.tv_content, "[直播]")
                            ChatType.ChatVideo ->
                                helper.setText(R.id.tv_content, "[短视频]")
                            else ->
                                helper.setText(R.id.tv_content, "[其他]")

                        }

                    }
            }
            //时间
            helper.setText(R.id.tv_time, DateUtils.getAutoTime10(lastMessage.timestamp))
            // The type is compared with the TIMConversationType numeric values. System and Group
            // get fixed local icons; every other value, including unknown ones, uses faceUrl.
            when (type) {
                TIMConversationType.Invalid.value() ->  //正常头像
                    GlideUtils.loadImage(mContext, item.faceUrl, iv)
                TIMConversationType.C2C.value() ->      //正常头像
                    GlideUtils.loadImage(mContext, item.faceUrl, iv)
                TIMConversationType.System.value() ->  //系统头像
                    GlideUtils.loadImage(mContext, R.mipmap.news_system, iv)
                TIMConversationType.Group.value() ->    //群消息头像
                    GlideUtils.loadImage(mContext, R.mipmap.news_group, iv)
                else ->                                 //非基础类型
                    GlideUtils.loadImage(mContext, item.faceUrl, iv)
            }
            // Both branches set visibility because rows are reused, so the dot shows only while
            // the last message is unread.
            if (lastMessage.isRead) {
                v.visibility = View.GONE
            } else {
                v.visibility = View.VISIBLE
            }
        }
    }
}
