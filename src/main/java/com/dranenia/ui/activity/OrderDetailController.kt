/*
 * Shows one order's details, fetched by the order number passed in the launching Intent, and
 * offers actions that depend on the order's status. getOrderDetail is the central refresh: it
 * stores the response in tempOrder, then redraws the status area and the data fields. Cancelling,
 * confirming receipt, Alipay success and a type-100 payment event all end by calling it again. The
 * two bottom buttons dispatch on tempOrder's status, so they do nothing until the first detail
 * response arrives. Continuing payment runs from the pay dialog to the continuePay request and
 * then to the WeChat or Alipay SDK.
 */
package com.dranenia.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.umeng.analytics.MobclickAgent
import com.dranenia.R
import com.dranenia.ali.pay.PayResult
import com.dranenia.bean.ORDER
import com.dranenia.bean.OrderStatus
import com.dranenia.bean.PAYTYPE
import com.dranenia.bean.PayInfo
import com.dranenia.bean.UpdateOrder
import com.dranenia.dialog.PayDialog
import com.dranenia.http.Address
import com.dranenia.http.CancelOrderReq
import com.dranenia.http.ContinuePayReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.Order
import com.dranenia.http.PayResultInfo
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UpdateOrderReq
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.PayUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.wxapi.PayEventBus

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OrderDetailController : BaseController() {
    var orderNo: String = ""

    /**
     * Null until the first successful detail response; the click handlers and the address check
     * read it, and it is replaced on every refresh.
     */
    var tempOrder: Order? = null //临时保存订单数据

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initData() {
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = "订单详情"
        // Overwrites orderNo only when the extra is present; otherwise the detail request is sent
        // with the default value.
        intent.getStringExtra("orderNo")?.let { this.orderNo = it }

        getOrderDetail()
    }

    /**
     * Pins the header to the root's top and start and pushes it down by the status bar height, so
     * it sits below the status bar rather than under it.
     */
    fun initHeaderMargin() {
        val layoutParams: ConstraintLayout.LayoutParams =
            header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        tv_order_copy.setOnClickListener {
            var cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            var mClipData = ClipData.newPlainText("Label", tv_order1.text);
            cm.setPrimaryClip(mClipData);
            ToastUtils.toast(this, "复制成功")
        }

        cl_address.setOnClickListener {
            // Address editing opens the address picker only when tempOrder's orderstatus equals
            // ORDER_ALL's value; the picked address returns through onActivityResult under request
            // code 10001.
            if (tempOrder?.orderstatus == OrderStatus.ORDER_ALL.value) {
                startActivityForResult<AddressController>(10001)
            } else {
                ToastUtils.toast(this, "暂时无法修改地址")
            }
        }

        tv_order_left.setOnClickListener {
            tempOrder?.let {
                btLeftClick(it)
            }
        }

        tv_order_right.setOnClickListener {
            tempOrder?.let {
                btRightClick(it)
            }
        }
    }

    /**
     * Delivered on the main thread; a null event or any type other than 100 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(data: PayEventBus?) {
        if (data != null) {
            if (data.type == 100) {
                getOrderDetail()
            }
        }
    }

    /**
     * Wait-pay cancels the order and wait-received opens logistics; the remaining statuses are
     * empty branches, so the tap does nothing.
     */
    private fun btLeftClick(item: Order) {
        when (item.status) {
            ORDER.ORDER_ALL.value -> {

            }
            ORDER.ORDER_WAIT_PAY.value -> { //取消订单
                cancelOrder(item)
            }
            ORDER.ORDER_WAIT_SEND.value -> {

            }
            ORDER.ORDER_WAIT_RECEIVED.value -> {//查看物流
                checkLogis(item)
            }
        }
    }

    //取消订单
    private fun cancelOrder(item: Order) {
        // On success the screen re-fetches its own data and posts UpdateOrder(true) so other
        // EventBus subscribers can refresh; on failure only the server message is shown.
        HttpUtils.getRetrofit().cancelOrder(CancelOrderReq(item.id)).enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                getOrderDetail()
                EventBus.getDefault().post(UpdateOrder(true))
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OrderDetailController, errMsg)
            }

        })
    }

    /**
     * Wait-pay opens the pay dialog and wait-received confirms receipt; other statuses do nothing.
     */
    private fun btRightClick(item: Order) {
        when (item.status) {
            ORDER.ORDER_ALL.value -> {

            }
            ORDER.ORDER_WAIT_PAY.value -> {//继续支付
                continuePay(item)
            }
            ORDER.ORDER_WAIT_SEND.value -> {

            }
            ORDER.ORDER_WAIT_RECEIVED.value -> {//确认收货

                confirmReceive(item)
            }
        }

    }

    /**
     * No-argument overload, separate from the private btRightClick(Order); it opens
     * OrderPayController with no extras.
     */
    fun btRightClick() {
        startActivity<OrderPayController>()
    }


    /*---------------------------查看物流 begin -----------------------------------------*/
    private fun checkLogis(item: Order) {
        // Sends the order's id under the key "orderNo".
        startActivity<LogisticsDetailController>("orderNo" to item.id)
    }

    /*---------------------------查看物流 end -----------------------------------------*/


    /*---------------------------确认收货 begin -----------------------------------------*/
    private fun confirmReceive(item: Order) {
        val updateOrderReq = UpdateOrderReq()
        // The order is converted through GsonUtils, and the resulting Order gets shippingstatus 2
        // before being sent whole inside UpdateOrderReq.
        val order = GsonUtils.convert(item, Order::class.java)
        order.shippingstatus = 2
        updateOrderReq.order = order
        HttpUtils.getRetrofit().orderUpdate(updateOrderReq).enqueue(object : RetrofitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                getOrderDetail()
                EventBus.getDefault().post(UpdateOrder(true))
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OrderDetailController, errMsg)
            }

        })
    }
    /*---------------------------确认收货 end -----------------------------------------*/

    /*---------------------------删除订单 begin -----------------------------------------*/
    fun delOrder() {

    }
    /*---------------------------删除订单 end -----------------------------------------*/

    /*---------------------------继续支付 begin -----------------------------------------*/
    var payDialog: PayDialog? = null

    /**
     * Keeps the dialog in payDialog so it can be reached after show; each call creates a new one.
     */
    fun continuePay(item: Order) {


        // The dialog gets the order total as a Float; its payCount argument is not used, because
        // the request only carries the order id and the chosen pay type.
        payDialog = PayDialog(this, item.totalamount.toFloat(), object : PayDialog.PayCallback {
            override fun pay(payCount: Float, payType: PAYTYPE) {
                payRepeat(item, payType)
            }
        })
        payDialog?.show()
    }


    fun payRepeat(orderItem: Order, payType: PAYTYPE) {
        // A null PayResultInfo on success is dropped silently, so no payment app is launched and
        // no message is shown.
        HttpUtils.getRetrofit().continuePay(ContinuePayReq(orderItem.id, payType.value)).enqueue(object : RetrofitCallback<PayResultInfo>() {
            override fun onSuccess(data: PayResultInfo?) {
                if (data != null) {
                    callPayApp(payType, data)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OrderDetailController, errMsg)
            }
        })
    }

    private fun callPayApp(payType: PAYTYPE, data: PayResultInfo?) {
        when (payType) {
            PAYTYPE.WXPAY -> {
                // Only the wx part of the response is parsed into PayInfo and handed to the WeChat
                // SDK wrapper.
                val payInfo = GsonUtils.toObj<PayInfo>(data?.wx, PayInfo::class.java)

                PayUtils.wxPay(payInfo, this)
            }
            PAYTYPE.ALIPAY -> {
                // The Handler binds to the current thread's Looper, here the main thread, so UI
                // calls inside handleMessage are allowed; only messages whose what equals
                // PayUtils.SDK_PAY_FLAG are handled.
                val aliPayHandler = Handler(object : Handler.Callback {
                    override fun handleMessage(msg: Message): Boolean {
                        if (msg.what == PayUtils.SDK_PAY_FLAG) {
                            val payResult =
                                GsonUtils.convert(msg.obj, PayResult::class.java)
                            val resultStatus = payResult.getResultStatus()
                            // 判断resultStatus 为9000则代表支付成功
                            when (resultStatus) {
                                "9000" -> {
                                    getOrderDetail()
                                }
                                else -> {
                                    ToastUtils.toast(this@OrderDetailController, payResult.getMemo())
                                }
                            }
                        }

                        // Returning false lets Handler.handleMessage run afterwards as well.
                        return false
                    }
                })
                // Passes only the ali part of the response, with the handler that receives the SDK
                // result.
                PayUtils.aliPay(data?.ali, this,aliPayHandler)
            }
            else -> {
            }
        }
    }
    /*---------------------------继续支付 end -----------------------------------------*/

    fun getOrderDetail() {
        // Asynchronous: the callback runs later, and the views and tempOrder change only on a
        // non-null success.
        HttpUtils.getRetrofit().orderDetail(orderNo).enqueue(object : RetrofitCallback<Order>() {
            override fun onSuccess(data: Order?) {
                data?.let {
                    tempOrder = it
                    initOrderStatus(it)
                    initOrderData(it)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OrderDetailController, errMsg)
            }
        })
    }

    /**
     * Fills the text fields from the order; the two extra amount lines, the delivery method and
     * the last field are fixed strings, and tv_order4 shows PAYTYPE.getDesc of paytype.
     */
    fun initOrderData(data: Order) {
        tv_address.text = "${data.provinceCN} ${data.cityCN} ${data.districtCN} ${data.street}"
        tv_user_phone.text = "${data.name} ${data.mobile}"
        tv_goods1.text = "¥ ${data.totalamount}"
        tv_goods2.text = "¥ 0.0"
        tv_goods3.text = "¥ 0.0"
        tv_order1.text = "${data.id}"
        tv_order2.text = "${data.createtime}"
        tv_order3.text = "快递配送"
        tv_order4.text = "${PAYTYPE.getDesc(data.paytype)}"
        tv_order5.text = "无"


    }

    /**
     * Only request 10001 is handled and the result code is not checked; a missing "address"
     * parcelable leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10001 -> {
                val parcelable = data?.extras?.getParcelable<Address?>("address")
                parcelable?.let {
                    // The new address is shown locally first, and then updateOrderAddress is
                    // called with it.
                    tv_address.text = it.address
                    tv_user_phone.text = "${it.receiver} ${it.receiverPhone}"
                    updateOrderAddress(it)
                }
            }
        }
    }

    fun updateOrderAddress(address: Address) {

    }


    /**
     * Each branch sets only the views it names; any view a branch does not touch keeps its state
     * from the layout or an earlier refresh, and ORDER_ALL or an unknown status changes nothing.
     */
    private fun initOrderStatus(item: Order) {
        when (item.status) {
            ORDER.ORDER_ALL.value -> {

            }
            ORDER.ORDER_WAIT_PAY.value -> {
                tv_order_status.text = "待付款"
                tv_order_left.visibility = View.VISIBLE
                tv_order_left.text = "取消订单"
                tv_order_right.text = "继续支付"
                tv_pay1.text = "订单待支付"
            }
            ORDER.ORDER_WAIT_SEND.value -> {
                tv_order_status.text = "待发货"
                tv_order_left.visibility = View.GONE
                tv_order_right.visibility = View.GONE
                tv_pay1.text = "订单待发货"
            }
            ORDER.ORDER_WAIT_RECEIVED.value -> {
                tv_order_status.text = "待收货"
                tv_order_left.visibility = View.VISIBLE
                tv_order_right.visibility = View.VISIBLE
                tv_order_left.text = "查看物流"
                tv_order_right.text = "确认收货"
                tv_pay1.text = "订单待收货"
            }
            ORDER.ORDER_WAIT_COMPLETE.value -> {
                tv_order_status.text = "已完成"
                tv_order_left.visibility = View.GONE
                tv_order_right.visibility = View.GONE

                tv_pay1.text = "订单已完成"
            }
            ORDER.ORDER_WAIT_CANCEL.value -> {
                tv_order_status.text = "已取消"
                tv_order_left.visibility = View.GONE
                tv_order_right.visibility = View.GONE

                tv_pay1.text = "订单已取消"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The analytics onResume and onPause calls are paired so the page session is counted
        // between them.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
