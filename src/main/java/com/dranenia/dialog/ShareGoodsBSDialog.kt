/*
 * Bottom-sheet dialog that shares one goods detail to one of four platforms through ShareUtils,
 * with the sheet height computed in getHeight. The item list is built in onCreate, which the
 * fragment lifecycle runs before onCreateView, so the adapter created in initView already holds
 * its four items. A click picks the platform by matching the item's text rather than its position,
 * then dismisses the sheet.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.bean.ImageText
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.http.GoodDetais
import com.dranenia.ui.adapter.ImageTextHorAdapter
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils

class ShareGoodsBSDialog(var detail: GoodDetais) : BaseAutoHeightBSDialog() {
    /**
     * 分享回调
     */
    var shareListener: UMShareListener? = null

    /**
     * Set in onCreateView before initView and initListener read it; reading it earlier throws.
     */
    lateinit var rootView: View

    var listShare = ArrayList<ImageText>()
    lateinit var rv_share: RecyclerView
    var adapterShare: ImageTextHorAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_share_goods, container)
        initView()
        initListener()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        // Clearing keeps the list at four items if onCreate runs again on the same instance.
        listShare.clear()
        listShare.add(ImageText(text = context?.resources?.getString(R.string.share_wx_friend), res = R.mipmap.weixin))
        listShare.add(ImageText(text = context?.resources?.getString(R.string.share_wx_circle), res = R.mipmap.wx_circle))
        listShare.add(ImageText(text = context?.resources?.getString(R.string.qq), res = R.mipmap.qq))
        listShare.add(ImageText(text = context?.resources?.getString(R.string.weibo), res = R.mipmap.weibo))
    }

    private fun initView() {
        rv_share = rootView.findViewById(R.id.rv_share)
        adapterShare = ImageTextHorAdapter(listShare)
        rv_share.adapter = adapterShare
    }

    private fun initListener() {
        // The cases compare against fixed text literals, so an item whose resource string differs
        // from every literal shares nothing but still closes the sheet. Each share wraps detail in
        // a new TransDataBean tagged TRANS_GOODS and passes shareListener along whether or not it
        // is null.
        adapterShare?.setOnItemClickListener { adapter, view, position ->
            when (listShare[position].text) {
                "微信好友" -> ShareUtils.shareUmengUrl(context, SHARE_MEDIA.WEIXIN, TransDataBean(goods = detail), TRANS.TRANS_GOODS, shareListener)
                "朋友圈" -> if (context != null) ShareUtils.shareUmengUrl(context, SHARE_MEDIA.WEIXIN_CIRCLE, TransDataBean(goods = detail), TRANS.TRANS_GOODS, shareListener)
                "QQ" -> ShareUtils.shareUmengUrl(context, SHARE_MEDIA.QQ, TransDataBean(goods = detail), TRANS.TRANS_GOODS, shareListener)
                "微博" -> ShareUtils.shareUmengUrl(context, SHARE_MEDIA.SINA, TransDataBean(goods = detail), TRANS.TRANS_GOODS, shareListener)
            }
            dismiss()
        }
    }

    /**
     * Returns 0 while no context is attached. Otherwise it returns 0.6 of the screen height times
     * 2 divided by ScreenUtil.HWRatio; for example, 2000 px and a ratio of 2.0 give 1200 px.
     */
    override fun getHeight(): Int {
        context?.let {
            return (resources.displayMetrics.heightPixels * 0.6 * (2 / ScreenUtil.HWRatio(it))).toInt()
        }
        return 0
    }
}
