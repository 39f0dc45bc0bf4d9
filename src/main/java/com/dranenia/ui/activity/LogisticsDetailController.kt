/*
 * Shows the shipping details for one order, identified by the "orderNo" intent extra. initData
 * pins the header below the status bar, sets the title, and attaches a LogisAdapter with an empty
 * view to the RecyclerView. It then starts two independent requests: one fills the receiver and
 * tracking number, the other the carrier name and the tracking steps. A copy button puts the shown
 * tracking number on the clipboard, and the screen reports resume and pause to Umeng analytics.
 */
package com.dranenia.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.umeng.analytics.MobclickAgent
import com.dranenia.R
import com.dranenia.http.HttpUtils
import com.dranenia.http.LogisItem
import com.dranenia.http.LogisRsp
import com.dranenia.http.Order
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.LogisAdapter
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

class LogisticsDetailController : BaseController() {

    var orderNo = ""
    var adapter: LogisAdapter? = null
    /**
     * Backing list passed to the adapter; it is cleared before each tracking request is sent.
     */
    var list = ArrayList<LogisItem>()


    override fun initData() {
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = "物流详情"
        initListData()
    }

    private fun initListData() {
       // Both requests use orderNo, so it must be read from the intent first; without the extra,
       // both are sent with the field's initial value.
       intent.getStringExtra("orderNo")?.let { orderNo = it }
       getOrderDetail(orderNo)



       // The adapter is attached before the tracking request is sent, so the callback that later
       // adds items has an adapter to work with.
       adapter = LogisAdapter(list)
       adapter?.setEmptyView(emptyView)
       tv_no_data?.text = resources.getString(R.string.no_logis_data)
       findViewById<RecyclerView>(R.id.rv).adapter = adapter

       getLogisDetail(orderNo)

    }

    /**
     * Writes name and mobile on one line, e.g. name "A" and mobile "123" show as "A 123"; a null
     * body leaves both views as they were.
     */
    private fun getOrderDetail(orderNo: String) {

        HttpUtils.getRetrofit().orderDetail(orderNo).enqueue(object : RetrofitCallback<Order>(){
            override fun onSuccess(data: Order?) {
                if (data != null) {
                    findViewById<TextView>(R.id.tv_reveive_name).text = "${data.name} ${data.mobile}"
                    findViewById<TextView>(R.id.tv_post_id).text = data.shippingnumber
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LogisticsDetailController, errMsg)
            }
        })
    }

    /**
     * Sets the carrier label when the response names one and appends the tracking steps to the
     * adapter; a null or empty step list adds nothing.
     */
    private fun getLogisDetail(orderNo: String) {
        list.clear()
        HttpUtils.getRetrofit().getLoginsDetails(orderNo).enqueue(object : RetrofitCallback<LogisRsp>() {
            override fun onSuccess(data: LogisRsp?) {
                if (data!=null) {
                    val com = data.com
                    if (com!=null) {
                        findViewById<TextView>(R.id.tv_come_from).text = "承运来源：$com"
                    }
                }


                if (data != null) {
                    val items = data.data
                    if (items != null && items.size > 0) {
                        adapter?.apply {
                            addData(items as Collection<LogisItem>)
                        }

                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LogisticsDetailController, errMsg)
            }
        })
    }

    /**
     * Anchors the header to the top and start of root with a top margin equal to the status bar
     * height.
     */
    fun initHeaderMargin() {
        val header = findViewById<View>(R.id.header)
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener{
            finish()
        }
        // Copies whatever tv_post_id shows at click time, so before the order detail arrives it
        // copies the text from the layout.
        findViewById<TextView>(R.id.tv_order_copy).setOnClickListener {
            val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_post_id).text)
            clip.setPrimaryClip(clipData)
            ToastUtils.toast(this@LogisticsDetailController, "复制成功")
        }
    }

    /**
     * MobclickAgent.onResume and onPause are called as a pair so the analytics SDK can time each
     * visit to this screen.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }




    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_detail
    }
}
