/*
 * Shows a paged list of the current user's orders for one status filter and lets the user act on
 * each order. initData builds the adapter over the shared `list` and triggers an auto refresh.
 * Refresh clears the list and resets to page 1, load more advances the page, and both go through
 * getData, which appends each page it receives. Row buttons dispatch on the order's status to
 * cancel, pay, track or confirm. Successful changes post UpdateOrder on EventBus and reload, and
 * the fragment itself reloads on UpdateOrder and PayEventBus events.
 */
package com.dranenia.ui.fragment

import android.app.Activity
import android.os.Handler
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.ali.pay.PayResult
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.ORDER
import com.dranenia.bean.PAYTYPE
import com.dranenia.bean.PayInfo
import com.dranenia.bean.UpdateOrder
import com.dranenia.dialog.PayDialog
import com.dranenia.http.CancelOrderReq
import com.dranenia.http.ContinuePayReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.Order
import com.dranenia.http.OrderFilter
import com.dranenia.http.OrderReq
import com.dranenia.http.OrderRsp
import com.dranenia.http.PageParam
import com.dranenia.http.PayResultInfo
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UpdateOrderReq
import com.dranenia.ui.activity.LogisticsDetailController
import com.dranenia.ui.activity.OrderDetailController
import com.dranenia.ui.adapter.OrderAdapter
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.PayUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.wxapi.PayEventBus
import kotlinx.android.synthetic.main.fragment_all_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class OrderAllFragment() : BaseLazyFragment() {
    /**
     * Status value sent in every list request's filter; it stays 0 when the fragment is built with
     * the no-argument constructor.
     */
    var fragmentStatus = 0
    var payDialog: PayDialog? = null
    /**
     * One-based page number: refresh resets it to 1, load more increments it, and a failed load
     * more rolls it back.
     */
    var currentPage = 1
    /**
     * True when the latest request came from a refresh; onFailure reads it to decide whether to
     * undo the page increment.
     */
    var isRferesh = true
    constructor(status: Int):this(){
        fragmentStatus = status
    }

    /**
     * Backing list shared with the adapter; every click position and async callback indexes into
     * it.
     */
    var list = ArrayList<Order>()
    lateinit var adapter: OrderAdapter;

    override fun initView() = View.inflate(context, R.layout.fragment_all_order, null)

    override fun initData() {
        // The adapter is lateinit, so initListener, which uses it, has to run after this method.
        adapter = OrderAdapter(list)
        adapter.setEmptyView(emptyView)
        tv_no_data?.text = resources.getString(R.string.no_temp_order)
        rv.adapter = adapter
        initRefresh()
    }

    private fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                super.onRefresh(refreshLayout)
                // Clearing before the request means the first page is appended to an empty list,
                // and notifying at once stops stale rows from showing while it loads.
                list.clear()
                adapter.notifyDataSetChanged()
                isRferesh = true
                currentPage = 1
                getData(fragmentStatus)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                super.onLoadMore(refreshLayout)
                currentPage++
                isRferesh = false
                getData(fragmentStatus)
            }
        })
        // Fires onRefresh, so page 1 loads as soon as the view is set up.
        refresh.autoRefresh()
    }

    /**
     * Results are always appended, never replaced: after page 1 holds 10 rows, page 2's rows
     * follow them. Both finish calls run because one callback serves refresh and load more.
     */
    fun getData(status: Int) {
        val orderFilter = OrderFilter(status, SPUtils.getUserID())
        val pageParam = PageParam(pageNum = currentPage)
        val orderReq = OrderReq(orderFilter, pageParam = pageParam)
        HttpUtils.getRetrofit().getOrderList(orderReq)
                .enqueue(object : RetrofitCallback<OrderRsp>() {
                    override fun onSuccess(data: OrderRsp?) {
                        // A null response or list leaves the rows unchanged but still ends the
                        // spinner.
                        data?.dataList?.let { list.addAll(it) }
                        adapter.notifyDataSetChanged()
                        refresh?.finishRefresh()
                        refresh?.finishLoadMore()
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        // Example: a failed load of page 3 sets currentPage back to 2, so the next
                        // load more asks for page 3 again.
                        if (!isRferesh) currentPage--
                        refresh?.finishRefresh()
                        refresh?.finishLoadMore()
                        ToastUtils.toast(activity, errMsg)
                    }
                })
    }

    override fun initListener() {
        super.initListener()
        adapter.setOnItemClickListener { adapter, view, i ->
            activity?.startActivity<OrderDetailController>("orderNo" to list[i].id)
        }

        adapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.iv_delete -> deleteOrder(i)
                R.id.tv_left -> btLeftClick(i)
                R.id.tv_right -> btRightClick(i)
            }
        }
    }

    private fun deleteOrder(position: Int) {
        // The order object is captured now because a refresh may reorder or clear the list before
        // the response arrives.
        val order = list[position]
        HttpUtils.getRetrofit().delOrder(order.id)
                .enqueue(object : RetrofitCallback<Any>() {
                    override fun onSuccess(data: Any?) {
                        // The order is found again by identity; if a refresh has removed it, the
                        // index is -1 and nothing is touched.
                        val index = list.indexOfFirst { it === order }
                        if (index >= 0) {
                            list.removeAt(index)
                            adapter.notifyItemRemoved(index)
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(activity, errMsg)
                    }
                })
    }

    private fun btLeftClick(position: Int) {
        // Only orders awaiting payment or awaiting receipt react to the left button; any other
        // status does nothing.
        when (list[position].status) {
            ORDER.ORDER_ALL.value -> {
            }//全部
            ORDER.ORDER_WAIT_PAY.value -> cancelOrder(position)//待支付
            ORDER.ORDER_WAIT_SEND.value -> {
            }//待发货
            ORDER.ORDER_WAIT_RECEIVED.value -> checkLogis(position)//待收货
        }
    }

    private fun btRightClick(position: Int) {
        when (list[position].status) {
            ORDER.ORDER_ALL.value -> {
            }//全部
            ORDER.ORDER_WAIT_PAY.value -> continuePay(position)//待支付
            ORDER.ORDER_WAIT_SEND.value -> {
            }//待发货
            ORDER.ORDER_WAIT_RECEIVED.value -> confirmReceive(position)//待收货
        }
    }

    private fun checkLogis(position: Int) {
        context?.startActivity<LogisticsDetailController>("orderNo" to list[position].id)

    }

    private fun confirmReceive(position: Int) {
        val req = UpdateOrderReq()
        // The request carries the order returned by GsonUtils.convert, with shippingstatus set to
        // 2, in place of the list entry itself.
        val order = GsonUtils.convert(list[position], Order::class.java)
        order.shippingstatus = 2
        req.order = order
        HttpUtils.getRetrofit().orderUpdate(req).enqueue(object : RetrofitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                // Tells other EventBus subscribers that orders changed, then reloads this list
                // from page 1.
                EventBus.getDefault().post(UpdateOrder(true))
                refresh.autoRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    /**
     * On success it broadcasts UpdateOrder and reloads; on failure it shows the server message.
     */
    private fun cancelOrder(position: Int) {
        HttpUtils.getRetrofit().cancelOrder(CancelOrderReq(list[position].id))
                .enqueue(object : RetrofitCallback<String>() {
                    override fun onSuccess(data: String?) {
                        EventBus.getDefault().post(UpdateOrder(true))
                        refresh.autoRefresh()
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(context, errMsg)
                    }
                })
    }

    fun continuePay(position: Int) {
        context?.let {
            // The dialog shows the order's total as a Float, and whichever pay type the user picks
            // is passed on to payRepeat for the same position.
            payDialog = PayDialog(it, list[position].totalamount.toFloat(), object : PayDialog.PayCallback {
                override fun pay(payCount: Float, payType: PAYTYPE) {
                    payRepeat(position, payType)
                }
            })
            payDialog?.show()
        }
    }

    /**
     * Asks the server to resume payment for the order id with the chosen type, and passes a
     * non-null result on to callPayApp.
     */
    fun payRepeat(position: Int, payType: PAYTYPE) {

        val payReq = ContinuePayReq(list[position].id, payType.value)

        HttpUtils.getRetrofit().continuePay(payReq)
                .enqueue(object : RetrofitCallback<PayResultInfo>() {
                    override fun onSuccess(data: PayResultInfo?) {
                        data?.let {
                            callPayApp(payType, it)
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(activity, errMsg)
                    }
                })
    }

    private fun callPayApp(payType: PAYTYPE, data: PayResultInfo?) {
        when (payType) {
            PAYTYPE.ALIPAY -> {
                // Nothing is started if the fragment is no longer attached to an activity.
                val act: Activity = activity ?: return
                PayUtils.aliPay(data?.ali, act,
                        Handler(Handler.Callback {
                            if (it.what == PayUtils.SDK_PAY_FLAG) {
                                val payResult = GsonUtils.convert(it.obj, PayResult::class.java)
                                when (payResult.resultStatus) {
                                    "9000" -> paySuccess()
                                    else -> {
                                        payFail()
                                        ToastUtils.toast(activity, payResult.memo)
                                    }
                                }
                            }
                            false
                        }))
            }
            PAYTYPE.WXPAY -> {
                // The wx payload is parsed into PayInfo, and the payment is started only while an
                // activity is attached.
                val wxPayData = GsonUtils.toObj<PayInfo>(data?.wx, PayInfo::class.java)
                activity?.let {
                    PayUtils.wxPay(wxPayData, it)
                }
            }
        }
    }

    private fun payFail() {
        ToastUtils.toast(activity, "支付失败")
    }

    private fun paySuccess() {
        refresh.autoRefresh()
    }

    /**
     * Any UpdateOrder event reloads the list, whatever flag it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun payResultUpdate(data: UpdateOrder) {
        refresh.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(data: PayEventBus?) {
        // Only type 100 acts: it broadcasts UpdateOrder and reloads. Null events and other types
        // are ignored.
        data?.let {
            when (it.type) {
                100 -> {
                    EventBus.getDefault().post(UpdateOrder(true))
                    refresh.autoRefresh()
                }
                else -> {

                }
            }
        }
    }
}
