/*
 * Robolectric tests drive the shop home, product detail, store, footprint, ordering, payment
 * sheet, order list and detail, shipment view and address book. They drive the screens and compare
 * adapter data and TextViews with what the API returns; placeOrder(), addAddress and orders() go
 * to the API directly, both to set up state and to read it back. The seeded list gives the
 * logged-in user's three existing orders newest first, so a newly placed order is expected ahead
 * of them. ToastUtils.lastShowMsg is cleared before each test so toast checks start from an empty
 * state.
 */
package com.dranenia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenia.dialog.CommonDialog
import com.dranenia.dialog.PayDialog
import com.dranenia.http.AddOrder
import com.dranenia.http.AddOrderProReq
import com.dranenia.http.CommonPagerReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.Order
import com.dranenia.http.OrderFilter
import com.dranenia.http.OrderReq
import com.dranenia.http.PageParam
import com.dranenia.http.Shop
import com.dranenia.http.ShopAll
import com.dranenia.ui.activity.AddressController
import com.dranenia.ui.activity.AddressEditController
import com.dranenia.ui.activity.FootPrintController
import com.dranenia.ui.activity.GoodsDetailController
import com.dranenia.ui.activity.LogisticsDetailController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.OrderController
import com.dranenia.ui.activity.OrderDetailController
import com.dranenia.ui.activity.OrderPayController
import com.dranenia.ui.activity.StoreController
import com.dranenia.ui.fragment.Fragment31
import com.dranenia.ui.fragment.OrderAllFragment
import com.dranenia.utils.TaobaoUtils
import com.dranenia.utils.ToastUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** JOBS.md G1-G9 and H1-H2: the shop, a product and its store, footprint, orders, pay, addresses. */
class ShopJobsTest : AppTest() {

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * An unchecked cast: a wrong T fails only when an element is used, not here.
     */
    private fun <T> rows(a: Activity, id: Int = R.id.rv): List<T> =
        @Suppress("UNCHECKED_CAST") (a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<T, *>).data

    /** The status tags of [rv]'s order rows. */
    private fun tags(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tv_order_status).text.toString() }

    /** 山城小李's seeded orders, newest first: paid (to ship), shipped, received. */
    private val seeded = listOf("5003", "5002", "5001")

    /**
     * Flattens fragments depth-first, each parent before its children, so nested tabs and pages
     * are found.
     */
    private fun fragments(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Skips instances whose view is gone, and throws if none has a view.
     */
    private inline fun <reified T : Fragment> fragment(a: FragmentActivity): T =
        fragments(a.supportFragmentManager.fragments).filterIsInstance<T>().first { it.view != null }

    /**
     * Status 0 asks for every order; the tests below use 1 for unpaid and 5 for cancelled. Only
     * page 1 is read.
     */
    private fun orders(status: Int = 0): List<Order> =
        HttpUtils.getRetrofit().getOrderList(OrderReq(OrderFilter(status, ""), pageParam = PageParam(pageNum = 1))).execute().body()!!.data!!.dataList

    /** An order placed through the API, as OrderPayController places it. */
    private fun placeOrder(goodsId: String = "101", count: String = "1"): String {
        // Pays by type "1" for one of goods 101 unless told otherwise, and returns the new order's
        // ID.
        val req = AddOrderProReq(AddOrder(shops = Shop(productid = goodsId, productcount = count), payType = "1"))
        return HttpUtils.getRetrofit().addOrder(req).execute().body()!!.data!!.orderId
    }

    /** The text of the app's latest toast (ToastUtils shows it in a TextView of its own). */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    @Before
    fun forgetLastToast() {
        // Cleared before each test so what an earlier test left in ToastUtils cannot affect this
        // one's toast checks.
        ToastUtils.lastShowMsg = ""
    }

    @Test
    fun g1_shopHomeShowsBannersGoodsAndShortcuts() {
        login()
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_three)
        // The shop tab needs a longer settle than the default before its lists are queried.
        settle(1500)
        val shop = fragment<Fragment31>(main)
        waitUntil { shop.list.size == 3 }
        // Sorted on both sides, since the test does not fix the order of the goods.
        assertEquals(listOf("手工火锅底料", "山城文创帆布包", "麻辣牛肉干").sorted(), shop.list.map { it.productname }.sorted())
        // One picture and one video in the top banner (.png is a picture, .mp4 a video).
        assertEquals(listOf(1, 2), shop.topBannerList.map { it.viewType })
        // The order shortcut opens the order list.
        shop.iv_order!!.performClick()
        assertEquals(OrderController::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // G2: one of the app's own goods opens its detail.
        val first = shop.list[0]
        // The first row opens the detail of the first item in the shop's list, passing its ID as
        // goodsId.
        clickRow(shop.view!!.findViewById(R.id.rv), 0)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(GoodsDetailController::class.java.name, next.component!!.className)
        assertEquals(first.id, next.getStringExtra("goodsId"))
    }

    @Test
    fun g2_taobaoGoodsWithoutTheAppAskToInstallIt() {
        // Takes the first shop item, marks it as buyChannel 1 with a buy URL through JSON, and
        // rebuilds a ShopAll from it.
        val json = Gson().toJsonTree(HttpUtils.getRetrofit().getShopListFoison(CommonPagerReq(pageParam = PageParam(pageNum = 1))).execute()
            .body()!!.data!!.dataList[0]).asJsonObject.apply { addProperty("buyChannel", 1); addProperty("buyUrl", "https://item.example/1") }
        val taobao = Gson().fromJson(json, ShopAll::class.java)
        TaobaoUtils.goDetail(app, taobao)
        // With no Taobao app in the test environment, goDetail starts nothing and shows an install
        // prompt.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("请先安装淘宝", toast())
    }

    @Test
    fun g3_g4_productDetailAddsFootprintAndOpensItsStore() {
        login()
        val detail = launch(GoodsDetailController::class.java, Intent().putExtra("goodsId", "101"))
        // The store name arrives last, so the test waits on it before checking the other fields.
        waitUntil { text(detail, R.id.tv_shop_name) == "山城文旅" }
        assertEquals("手工火锅底料", text(detail, R.id.tv_name))
        assertEquals("¥ 39.9", text(detail, R.id.tv_vip_price))
        assertEquals(listOf("品质保障", "产地直发"), rows<String>(detail, R.id.rv_safe))
        click(detail, R.id.iv_share)
        settle()
        // The share sheet is a dialog fragment found by its tag.
        assertTrue(detail.supportFragmentManager.findFragmentByTag("GoodsDetailControllerShareGoodsDialog") != null)
        click(detail, R.id.tv_chat)
        // Chat starts a phone dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        click(detail, R.id.tv_go_shop_see)
        val store = followNext<StoreController>()!!
        // The store lists two goods, 101 and 102, from the same shop.
        waitUntil { rows<ShopAll>(store).size == 2 }
        assertEquals("山城文旅", text(store, R.id.tv_shop_name))
        assertEquals(setOf("101", "102"), rows<ShopAll>(store).map { it.id }.toSet())
    }

    @Test
    fun g5_footprintListsVisitedGoodsNewestFirst() {
        login()
        launch(GoodsDetailController::class.java, Intent().putExtra("goodsId", "101"))
        launch(GoodsDetailController::class.java, Intent().putExtra("goodsId", "103"))
        val foot = launch(FootPrintController::class.java)
        waitUntil { rows<ShopAll>(foot).size == 2 }
        // Goods 103 was visited after 101 and so comes first.
        assertEquals(listOf("103", "101"), rows<ShopAll>(foot).map { it.id })
        clickRow(foot.findViewById(R.id.rv), 1)
        // Row 1, the older visit, opens goods 101 again.
        assertEquals("101", shadowOf(app).nextStartedActivity.getStringExtra("goodsId"))
    }

    @Test
    fun g6_h1_confirmOrderWithChosenAddressAndCount() {
        login()
        val detail = launch(GoodsDetailController::class.java, Intent().putExtra("goodsId", "101"))
        waitUntil { text(detail, R.id.tv_name).isNotEmpty() }
        click(detail, R.id.tv_buy_now)
        val pay = followNext<OrderPayController>()!!
        waitUntil { text(pay, R.id.tv_address).contains("民生路 2 号") }
        // At count 1 the minus button is refused with a toast and the count stays put.
        click(pay, R.id.tv_minus)
        assertEquals("至少选择一项", toast())
        click(pay, R.id.tv_add)
        // One tap up gives count 2: 2 × 39.9 = 79.8.
        waitUntil { text(pay, R.id.tv_order_pay_price) == "¥ 79.8" }
        pay.findViewById<EditText>(R.id.et_count).setText("3")
        // Typing 3 gives 3 × 39.9 = 119.7; typing 2 again brings it back to 79.8.
        waitUntil { text(pay, R.id.tv_order_pay_price) == "¥ 119.7" }
        pay.findViewById<EditText>(R.id.et_count).setText("2")
        waitUntil { text(pay, R.id.tv_order_pay_price) == "¥ 79.8" }
        // H1: another address, added on the stand-in, is chosen in AddressController.
        HttpUtils.getRetrofit().addAddress(com.dranenia.http.AddAddressReq(com.dranenia.http.AddAddress(name = "王五", mobile = "13900000009",
            provinceCN = "四川省", cityCN = "成都市", districtCN = "锦江区", street = "春熙路 9 号"))).execute()
        click(pay, R.id.cl_address)
        val forResult = shadowOf(pay).nextStartedActivityForResult
        // The address book is built with the same intent the pay screen sent, so its result can be
        // returned below.
        val book = Robolectric.buildActivity(AddressController::class.java, forResult.intent).setup().get()
        // Two addresses: the default one and the one just added through the API.
        waitUntil { rows<Any>(book, R.id.recycler_view).size == 2 }
        val pick = rows<com.dranenia.http.AddAddress>(book, R.id.recycler_view).indexOfFirst { it.name == "王五" }
        clickRow(book.findViewById(R.id.recycler_view), pick)
        assertTrue(book.isFinishing)
        // The book's result code and intent are handed back to the pay screen as its activity
        // result.
        shadowOf(pay).receiveResult(forResult.intent, shadowOf(book).resultCode, shadowOf(book).resultIntent)
        assertTrue(text(pay, R.id.tv_address).contains("春熙路 9 号"))
        click(pay, R.id.tv_commit_order)
        // createOrderNo is set once the order is created, so it marks completion.
        waitUntil { pay.createOrderNo.isNotEmpty() }
        val unpaid = orders(1)
        // The new order is the only unpaid one, and it keeps the count of 2 and the chosen street.
        assertEquals(listOf(pay.createOrderNo), unpaid.map { it.id })
        assertEquals(79.8, unpaid[0].totalamount, 0.001)
        assertEquals("春熙路 9 号", unpaid[0].street)
    }

    @Test
    fun g7_ordersCancelDeleteAndPayAgainUnpaid() {
        login()
        val id = placeOrder()
        val page = launch(OrderController::class.java)
        val all = fragment<OrderAllFragment>(page)
        // The placed order comes first, ahead of the three seeded ones.
        waitUntil { all.list.map { it.id } == listOf(id) + seeded }
        val rv = all.view!!.findViewById<RecyclerView>(R.id.rv)
        // Pay again: the sheet opens with the total and the WeChat path answers unpaid.
        clickRow(rv, 0, R.id.tv_right)
        val sheet = ShadowDialog.getLatestDialog() as PayDialog
        // The sheet shows the total without the currency sign.
        assertEquals("39.9", sheet.findViewById<TextView>(R.id.tv_total).text.toString())
        sheet.findViewById<View>(R.id.communication_pay).performClick()
        settle(1000)
        assertEquals("您尚未安装微信，请下载安装微信", toast())
        // The failed payment leaves the order unpaid.
        assertEquals(1, orders(1).size)
        // The left button cancels; the list and the server both show status 5.
        clickRow(rv, 0, R.id.tv_left)
        waitUntil { all.list.firstOrNull()?.status == 5 }
        assertEquals(5, orders()[0].status)
        // A cancelled order may be deleted, after which only the seeded orders remain.
        clickRow(rv, 0, R.id.iv_delete)
        waitUntil { all.list.map { it.id } == seeded }
        assertTrue(orders().none { it.id == id })
    }

    @Test
    fun g7_deletingAnUnfinishedOrderIsRefused() {
        login()
        val id = placeOrder()
        val all = fragment<OrderAllFragment>(launch(OrderController::class.java))
        waitUntil { all.list.map { it.id } == listOf(id) + seeded }
        clickRow(all.view!!.findViewById(R.id.rv), 0, R.id.iv_delete)
        // An unpaid order cannot be deleted: the toast appears and the server list stays the same.
        assertEquals("只能删除已完成或已取消的订单", toast())
        assertEquals(listOf(id) + seeded, orders().map { it.id })
    }

    @Test
    fun g7_confirmingReceiptInTheListMovesTheShippedOrderToReceived() {
        login()
        val all = fragment<OrderAllFragment>(launch(OrderController::class.java))
        waitUntil { all.list.map { it.id } == seeded }
        val rv = all.view!!.findViewById<RecyclerView>(R.id.rv)
        // The three seeded orders show the to-ship, to-receive and done tags in that order.
        assertEquals(listOf("待发货", "待收货", "已完成"), tags(rv))
        // On the shipped row the right button reads 确认收货.
        assertEquals("确认收货", row(rv, 1).findViewById<TextView>(R.id.tv_right).text.toString())
        clickRow(rv, 1, R.id.tv_right)
        // Row 1 moves to status 4, and the other two keep 2 and 4.
        waitUntil { all.list.map { it.status } == listOf(2, 4, 4) }
        assertEquals(listOf("待发货", "已完成", "已完成"), tags(rv))
        assertEquals(listOf(2, 4, 4), orders().map { it.status })
    }

    @Test
    fun g8_confirmingReceiptFromTheDetailMovesTheShippedOrderToReceived() {
        login()
        val all = fragment<OrderAllFragment>(launch(OrderController::class.java))
        waitUntil { all.list.map { it.id } == seeded }
        // Tapping the shipped row opens its detail.
        clickRow(all.view!!.findViewById(R.id.rv), 1)
        val detail = followNext<OrderDetailController>()!!
        waitUntil { text(detail, R.id.tv_order_status) == "待收货" }
        assertEquals("确认收货", text(detail, R.id.tv_order_right))
        click(detail, R.id.tv_order_right)
        waitUntil { text(detail, R.id.tv_order_status) == "已完成" }
        // Order 5002 is the shipped one in the seeded list.
        assertEquals(4, orders().first { it.id == "5002" }.status)
        // The list hears of it and reloads.
        waitUntil { all.list.map { it.status } == listOf(2, 4, 4) }
    }

    @Test
    fun g8_orderDetailShowsAndCancels() {
        login()
        // Count 2 gives 2 × 39.9 = 79.8, which the detail shows.
        val id = placeOrder(count = "2")
        val detail = launch(OrderDetailController::class.java, Intent().putExtra("orderNo", id))
        waitUntil { text(detail, R.id.tv_order_status) == "待付款" }
        assertEquals("¥ 79.8", text(detail, R.id.tv_goods1))
        assertEquals(id, text(detail, R.id.tv_order1))
        assertTrue(text(detail, R.id.tv_address).contains("民生路 2 号"))
        // The address may change only while orderstatus is ORDER_ALL (-1), which no order has.
        click(detail, R.id.cl_address)
        assertEquals("暂时无法修改地址", toast())
        // Pay through Alipay: the payment is asked for on the stand-in and answers unpaid.
        click(detail, R.id.tv_order_right)
        val sheet = ShadowDialog.getLatestDialog() as PayDialog
        // Selects the Alipay row before confirming.
        sheet.findViewById<View>(R.id.rl_ali).performClick()
        sheet.findViewById<View>(R.id.communication_pay).performClick()
        // A trade number on the order shows that the payment was requested.
        waitUntil { orders()[0].tradeno.isNotEmpty() }
        settle(2000)
        // After the wait the order is still unpaid: status 1, paystatus 0.
        assertEquals(listOf(1, 0), orders()[0].let { listOf(it.status, it.paystatus) })
        // The left button cancels the order, giving status 5; orders()[0] is this order, the
        // newest.
        click(detail, R.id.tv_order_left)
        waitUntil { text(detail, R.id.tv_order_status) == "已取消" }
        assertEquals(5, orders()[0].status)
    }

    @Test
    fun g9_shipmentShowsTheOrdersSteps() {
        login()
        val id = placeOrder()
        val track = launch(LogisticsDetailController::class.java, Intent().putExtra("orderNo", id))
        waitUntil { rows<Any>(track).isNotEmpty() }
        // A freshly placed order has a single step.
        assertEquals(listOf("订单已提交，等待付款"), rows<com.dranenia.http.LogisItem>(track).map { it.context })
        // The receiver line joins the name and phone with a space.
        assertEquals("李小山 13800000001", text(track, R.id.tv_reveive_name))
    }

    @Test
    fun h1_deleteAnAddressAfterConfirming() {
        login()
        val book = launch(AddressController::class.java)
        // The seeded user has one address.
        waitUntil { rows<Any>(book, R.id.recycler_view).size == 1 }
        clickRow(book.findViewById(R.id.recycler_view), 0, R.id.v_delete)
        val confirm = ShadowDialog.getLatestDialog() as CommonDialog
        // Deleting needs the positive button of the confirm dialog.
        confirm.findViewById<View>(R.id.tv_positive).performClick()
        waitUntil { rows<Any>(book, R.id.recycler_view).isEmpty() }
        // The server's address list must be empty afterwards.
        assertTrue(HttpUtils.getRetrofit().getAddressList("").execute().body()!!.data!!.isEmpty())
    }

    @Test
    fun h2_addAnAddressWithPickedRegionRefusingABadPhone() {
        login()
        val book = launch(AddressController::class.java)
        click(book, R.id.bt_add)
        val edit = followNext<AddressEditController>()!!
        edit.findViewById<TextView>(R.id.et_receive_name).text = "赵六"
        // A seven-digit phone, to be refused on save.
        edit.findViewById<TextView>(R.id.et_phone).text = "1230000"
        edit.findViewById<TextView>(R.id.et_address_detail).text = "春熙路 8 号"
        click(edit, R.id.ll_choose_address)
        settle()
        val picker = edit.chooseAddressDialog!!
        val rv = picker.view!!.findViewById<RecyclerView>(R.id.rv)
        // Province, city and district are picked in turn; each level loads after the previous
        // click, so every name is awaited first.
        for (name in listOf("四川省", "成都市", "锦江区")) {
            waitUntil { rows<com.dranenia.http.AddressBean>(rv).any { it.name == name } }
            settle()
            clickRow(rv, rows<com.dranenia.http.AddressBean>(rv).indexOfFirst { it.name == name })
        }
        picker.view!!.findViewById<View>(R.id.tv_confirm).performClick()
        settle()
        // The picked region shows as the three names joined by spaces, trimmed here.
        assertEquals("四川省 成都市 锦江区", text(edit, R.id.tv_address).trim())
        click(edit, R.id.bt_save)
        assertEquals("手机号格式不正确", toast())
        // A refused save leaves the edit screen open.
        assertTrue(!edit.isFinishing)
        edit.findViewById<TextView>(R.id.et_phone).text = "13900000008"
        click(edit, R.id.bt_save)
        waitUntil { edit.isFinishing }
        // Back on the book, the new address must appear in its list.
        waitUntil { rows<com.dranenia.http.AddAddress>(book, R.id.recycler_view).any { it.name == "赵六" } }
        val saved = HttpUtils.getRetrofit().getAddressList("").execute().body()!!.data!!.first { it.name == "赵六" }
        assertEquals(listOf("四川省", "成都市", "锦江区", "13900000008"), listOf(saved.provinceCN, saved.cityCN, saved.districtCN, saved.mobile))
    }

    /**
     * The same unchecked adapter cast as rows(a, id), for a list not found through an activity.
     */
    private fun <T> rows(rv: RecyclerView): List<T> = @Suppress("UNCHECKED_CAST") (rv.adapter as BaseQuickAdapter<T, *>).data
}
