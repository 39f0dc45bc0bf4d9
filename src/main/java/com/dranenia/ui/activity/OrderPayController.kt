/*
 * Runs an order-confirmation screen for one product, taking the goods and user ids from the
 * launching intent. Three asynchronous requests start together: product details, a pre-order call
 * whose response is read as an address, and a price calculation. Each request fills its own part
 * of the layout when it returns, in whatever order the responses arrive. Quantity edits re-request
 * the price, a picked address comes back through onActivityResult, and submitting posts the order
 * and keeps the returned id in createOrderNo. Payment outcomes arrive through payHandler messages
 * or a main-thread PayEventBus event, and two shared slide animations show and hide the preview
 * and coupon overlays, with showType choosing which one.
 */
package com.dranenia.ui.activity

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import com.dranenia.R
import com.dranenia.ali.pay.AuthResult
import com.dranenia.ali.pay.PayResult
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.ORDER_FROM
import com.dranenia.bean.PAYTYPE
import com.dranenia.http.AddAddress
import com.dranenia.http.AddOrder
import com.dranenia.http.AddOrderProReq
import com.dranenia.http.CalculatePriceReq
import com.dranenia.http.GoodDetais
import com.dranenia.http.HttpUtils
import com.dranenia.http.OrderDetail
import com.dranenia.http.PayResultInfo
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Shop
import com.dranenia.ui.adapter.OrderPayImageAdapter
import com.dranenia.utils.AddressUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.NetworkUtil
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.wxapi.PayEventBus

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

@BindEventBus
class OrderPayController : BaseController(){

    /**
     * Read only in initListener; if it is still null there, the item-click listener that opens the
     * preview overlay is not attached.
     */
    var adapter: OrderPayImageAdapter? = null
    /**
     * Loaded in initAnimator. One enter and one exit instance are shared by both overlays, so
     * their listeners read showType to decide which overlay to show or hide.
     */
    var enterAnimation: Animation? = null
    var exitAnimation: Animation? = null
    /**
     * Set by the pre-order response and by updateAddress, and sent as the order's address in
     * addOrder.
     */
    var tempAddress: AddAddress? = null
    /**
     * Null until getGoodsDetail succeeds; while it is null, addOrder only re-requests the details
     * and submits nothing.
     */
    var tempGoodsDetail: GoodDetais? = null
    /**
     * Last total returned by getPrice.
     */
    var totalPrice: Float = 0f
    var list: ArrayList<OrderDetail> = ArrayList()
    /**
     * Mirrors the quantity field and starts at 1; the buttons and the text watcher keep it within
     * 1..10.
     */
    var goodsCount: Int = 1
    /**
     * 0 selects the goods preview overlay, and any other value selects the coupon overlay, as
     * checked by both animation listeners.
     */
    var showType: Int? = 0
    /**
     * Filled from the addOrder response and passed as orderNo when paySuccess opens the order
     * detail.
     */
    var createOrderNo: String = ""
    var goodsId: String = ""
    /**
     * Message codes that payHandler dispatches on: pay results use SDK_PAY_FLAG, and authorization
     * results use SDK_AUTH_FLAG.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2
    /**
     * Defaults to Alipay. The two pay rows switch it, and addOrder sends its value as a string.
     */
    var payType = PAYTYPE.ALIPAY
    /**
     * Cleared when the coupon choice is confirmed through tv_okChecked.
     */
    var couponId : String = ""
    var userId : String  = ""
    var jump : Int = 0

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = resources.getString(R.string.order_confirm)
        initAnimator()
        // A missing extra leaves goodsId or userId as an empty string, and the requests below are
        // still sent with it.
        intent.getStringExtra("goodsId")?.let {
            goodsId = it
            LogUtils.logD("goodsId:$goodsId")
        }
        intent.getStringExtra("userId")?.let {
            userId = it
            LogUtils.logD("userId:$userId")
        }

        // These three calls are enqueued back to back without waiting on each other. getOrder and
        // getPrice read et_count at the moment they are called.
        getGoodsDetail(userId,goodsId)
        getOrder()
        getPrice()

    }

    /**
     * Fetches product details for this user and product. A non-null body fills the header through
     * initGoodsDetail, a null body is ignored, and a failure toasts the server message.
     */
    private fun getGoodsDetail(userId :String ,productId : String){
        HttpUtils.retrofit.getGoodDetail(userId,productId).enqueue(object : RetrofitCallback<GoodDetais>(){
            override fun onSuccess(data: GoodDetais?) {
                data?.let {
                    initGoodsDetail(it)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OrderPayController, errMsg)
            }
        })
    }


    //初始化界面
    fun initGoodsDetail(goodDetais: GoodDetais){
        // Caches the details so that addOrder can later convert them into the order's Shop.
        LogUtils.logD("goodDetais: ${GsonUtils.toJson(goodDetais)}")
        tempGoodsDetail = goodDetais
        findViewById<TextView>(R.id.tv_goods_name).text = goodDetais.productname
        findViewById<TextView>(R.id.tv_price).text = "¥ ${goodDetais.yourprice}"

        // Only the first introduction image is loaded; a null or empty list leaves the image view
        // untouched.
        goodDetais.introductionList?.let {
            if(it.size > 0) {
                GlideUtils.loadImage(
                    this, it.get(0),
                    findViewById<ImageView>(R.id.iv_content)
                )
            }
        }
    }

    /**
     * Posts a pre-order for goodsId with the current et_count text, the stored user id and
     * orderFrom LIVE. The response is read as an AddAddress and decides which address group is
     * visible.
     */
    private fun getOrder(){
        HttpUtils.retrofit
            .addOrderPro(
                AddOrderProReq(
                    AddOrder(
                        shops = Shop(
                            productid = goodsId,
                            productcount = findViewById<EditText>(R.id.et_count).text.trim().toString()
                        ),
                        userId = SPUtils.userID,
                        orderFrom = ORDER_FROM.LIVE.value

                    )
                )
            )
            .enqueue(object : RetrofitCallback<AddAddress>(){

                override fun onSuccess(data: AddAddress?) {
                    if(data != null) {
                        tempAddress = data
                        // An empty cityCN is taken to mean there is no address yet. Otherwise
                        // province, city, district and street are joined with single spaces, and
                        // name and mobile with two spaces.
                        if(TextUtils.isEmpty(data.cityCN)){
                            findViewById<Group>(R.id.group_no_address).visibility = View.VISIBLE
                            findViewById<Group>(R.id.group_have_address).visibility = View.GONE
                        }else{
                            findViewById<Group>(R.id.group_no_address).visibility = View.GONE
                            findViewById<Group>(R.id.group_have_address).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_address).text = "${data.provinceCN} ${data.cityCN} ${data.districtCN} ${data.street} "
                            findViewById<TextView>(R.id.tv_user_phone).text = "${data.name}  ${data.mobile}"
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@OrderPayController, errMsg)
                }

            })
    }

    /**
     * The enter listener reveals the target overlay as the slide-in starts, so it is visible while
     * it animates. The exit listener hides it only when the slide-out ends, so the animation plays
     * before the overlay disappears.
     */
    private fun initAnimator() {
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
        enterAnimation?.let {
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                    // With showType 0 only the preview overlay is shown, and the early return
                    // skips the coupon overlay.
                    if (showType == 0) {
                        findViewById<ConstraintLayout>(R.id.cl_goods_preview).visibility = View.VISIBLE
                        return
                    }
                    findViewById<ConstraintLayout>(R.id.cl_coupon).visibility = View.VISIBLE
                }

            })
        }
        exitAnimation?.let {
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (showType == 0) {
                        findViewById<ConstraintLayout>(R.id.cl_goods_preview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.cl_coupon).visibility = View.GONE
                    }

                }

            })
        }
    }

    /**
     * Anchors the header to the root's top and start and pushes it down by the status bar height.
     * Assigning layoutParams back makes the view apply the changed constraints.
     */
    fun initHeaderMargin(){
        findViewById<View>(R.id.header).apply {
          (layoutParams as ConstraintLayout.LayoutParams).let {
              it.startToStart = R.id.root
              it.topToTop = R.id.root
              it.setMargins(0, ScreenUtil.getStatusBarHeight(this@OrderPayController), 0, 0)
              layoutParams = it
          }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cl_address).setOnClickListener {
            // Uses request code 10001. onActivityResult checks only the result code 10002, not
            // this request code.
            startActivityForResult<AddressController>(10001)
        }
        findViewById<LinearLayout>(R.id.ll_order_pay_coupon).setOnClickListener { }
        findViewById<LinearLayout>(R.id.ll_order_pay_post).setOnClickListener { }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            // setText below also fires the et_count watcher, which does not request again when
            // countRules yields the value already in goodsCount, so this getPrice is normally the
            // only request.
            goodsCount++
            findViewById<EditText>(R.id.et_count).setText(SpannableStringBuilder(goodsCount.toString()))
            getPrice()
        }
        findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            // This button never takes the quantity below 1; at 1 it shows a toast instead.
            if(goodsCount > 1){
                goodsCount--
                findViewById<EditText>(R.id.et_count).setText(SpannableStringBuilder(goodsCount.toString()))
                getPrice()
            }else{
                ToastUtils.toast(this,"至少选择一项")
            }
        }
        findViewById<EditText>(R.id.et_count).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // There are three cases. Above 10, the field is reset to "10" and the price
                // re-requested; a value in 1..10 that differs from goodsCount becomes the new
                // count and re-requests the price; anything else, including 0 or an unchanged
                // value, does nothing. For example, typing 12 resets the field to 10.
                val countRules = NumberUtils.countRules(s.toString())
                if(countRules > 10){
                    ToastUtils.toast(this@OrderPayController,"最多选择10个")
                    findViewById<EditText>(R.id.et_count).setText(SpannableStringBuilder("10"))
                    getPrice()
                } else if (countRules in 1..10 && countRules != goodsCount) {
                    goodsCount = countRules
                    getPrice()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.et_leave_message).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Warns on every edit once the message reaches 120 characters; the text itself is
                // left as typed.
                if(s?.length!! > 119){
                    ToastUtils.toast(this@OrderPayController,"留言长度不能超过120个字符")
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Tapping the dimmed background or the cancel icon only starts the slide-out of the inner
        // panel. The exit listener hides the overlay when that animation ends.
        findViewById<ConstraintLayout>(R.id.cl_goods_preview).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_anim_preview).startAnimation(exitAnimation)
        }

        findViewById<ImageView>(R.id.iv_goods_preview_cancel).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_anim_preview).startAnimation(exitAnimation)
        }
        // Which overlay the exit listener hides depends on showType, not on which panel was
        // animated.
        findViewById<ConstraintLayout>(R.id.cl_coupon).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_anim_coupon).startAnimation(exitAnimation)
        }
        findViewById<ImageView>(R.id.iv_coupon_cancel).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_anim_coupon).startAnimation(exitAnimation)
        }
        findViewById<LinearLayout>(R.id.ll_vip_coupon).setOnClickListener { }
        adapter?.let {
            // Tapping an image selects the preview overlay, makes it visible and slides its panel
            // in.
            it.setOnItemClickListener { adapter, view, position ->
                showType = 0
                findViewById<ConstraintLayout>(R.id.cl_goods_preview).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_anim_preview).startAnimation(enterAnimation)
            }
        }
        // Confirming drops any coupon choice, slides the coupon panel out and hides the coupon
        // hint.
        findViewById<TextView>(R.id.tv_okChecked).setOnClickListener {
            couponId = ""
            findViewById<ConstraintLayout>(R.id.cl_anim_coupon).startAnimation(exitAnimation)
            findViewById<TextView>(R.id.tv_coupon_hint).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_goods_more).setOnClickListener {
            showType = 0
            findViewById<ConstraintLayout>(R.id.cl_goods_preview).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_anim_preview).startAnimation(enterAnimation)
        }
        // The two pay rows act like radio buttons: each shows its own check icon, hides the other
        // and sets payType.
        findViewById<LinearLayoutCompat>(R.id.ll_pay_ali).setOnClickListener {
            findViewById<ImageView>(R.id.iv_ali).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_wx).visibility = View.GONE
            payType = PAYTYPE.ALIPAY
        }
        findViewById<LinearLayoutCompat>(R.id.ll_pay_wx).setOnClickListener {
            findViewById<ImageView>(R.id.iv_ali).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_wx).visibility = View.VISIBLE
            payType = PAYTYPE.WXPAY
        }
        findViewById<TextView>(R.id.tv_commit_order).setOnClickListener {
           // Submitting needs a connection first. It then needs non-blank address and contact
           // text; blank labels, not a null tempAddress, are how a missing address is detected.
           val  resultSwitch= NetworkUtil.isConnect(this)
           if(resultSwitch){
               if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_address).text.trim().toString()) ||
                       TextUtils.isEmpty(findViewById<TextView>(R.id.tv_user_phone).text.trim().toString())){
                   ToastUtils.toast(this,"收货人信息不能为空")
               }else{
                   addOrder(payType)
               }

           }else{
                ToastUtils.toast(this,"网络再开小差，检查后再试吧")
            }
        }
        findViewById<TabLayout>(R.id.tl_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Replaces the stored intent so that later getIntent calls see the newest extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Only result code 10002 with a Parcelable "address" extra updates the shown address; anything
     * else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == 10002 && data != null){
            val bundleExtra = data.extras
            bundleExtra?.let {
                val extra = it.getParcelable<AddAddress>("address")
                extra?.let { it1 -> updateAddress(it1) }
            }
        }
    }

    fun getPrice(){
        // Parses the et_count text as an Int when called and asks the server for the total for
        // goodsId. For example, a reply of 59.9 sets both price labels to "¥ 59.9".
        HttpUtils.retrofit.calculatePrice(CalculatePriceReq(goodsId,findViewById<EditText>(R.id.et_count).text.toString().toInt()))
            .enqueue(object : RetrofitCallback<Float>(){

                override fun onSuccess(data: Float?) {
                    data?.let {
                        val f = it.toFloat()
                        totalPrice = f
                        findViewById<TextView>(R.id.tv_order_pay_price).text = "¥ ${f}"
                        findViewById<TextView> (R.id.tv_total_price_layout).text = "¥ ${f}"
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@OrderPayController, errMsg)
                }

            })

    }

    /**
     * A null address is ignored. Unlike getOrder, the address line comes from
     * AddressUtils.getFullAddress, and the contact line is written as name:mobile.
     */
    fun updateAddress(address: AddAddress?){
        address?.let {
            tempAddress = address
            findViewById<Group>(R.id.group_no_address).visibility = View.GONE
            findViewById<Group>(R.id.group_have_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address).text = AddressUtils.getFullAddress(it).toString()
            findViewById<TextView>(R.id.tv_user_phone).text = "${it.name}:${it.mobile}"
        }
    }

    fun addOrder(payType: PAYTYPE){
        // If the details have not arrived yet, this only re-requests them and returns, so the user
        // has to tap submit again.
        if (tempGoodsDetail == null) {
            getGoodsDetail(userId, goodsId)
            return
        }
        val addOrderProReq = AddOrderProReq()
        val addOrder = AddOrder()
        addOrder.address = tempAddress
        addOrder.payType = payType.value.toString()
        addOrder.buyerMessage = findViewById<EditText>(R.id.et_leave_message).text.trim().toString()
        // Copies the cached product fields into a Shop through Gson, then replaces productcount
        // with the trimmed text of the quantity field.
        val convert = GsonUtils.convert(tempGoodsDetail, Shop::class.java)
        convert.productcount = findViewById<EditText>(R.id.et_count).text.trim().toString()
        addOrder.shops = convert
        addOrder.userId = SPUtils.userID
        addOrderProReq.order = addOrder
        // On success only the new order id is kept. Pay outcomes reach this screen later through
        // payHandler or payResult.
        HttpUtils.retrofit.addOrder(addOrderProReq).enqueue(object : RetrofitCallback<PayResultInfo>() {
            override fun onSuccess(data: PayResultInfo?) {
                // 记录新建订单号
                data?.let {
                    createOrderNo = it.orderId
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OrderPayController, errMsg)
            }
        })
    }

    /**
     * The Handler uses the looper of the thread that constructs the activity. For both codes,
     * msg.obj is cast unchecked to a map of strings. Returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    var payHandler: Handler = Handler(Handler.Callback {
        when (it.what) {
            SDK_PAY_FLAG -> {
                val result = PayResult(it.obj as Map<String?, String?>)
                val resultStatus: String = result.getResultStatus()
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess ()
                } else {
                    payFail()
                }
            }
            SDK_AUTH_FLAG -> {
                // Both branches of the authorization check are empty, so an authorization result
                // changes nothing on screen.
                val result = AuthResult(it.obj as Map<String?, String?> , true)
                val resultStatus: String = result.getResultStatus()
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000")
                    && TextUtils.equals(result.getResultCode(), "200")) {
                } else {
                    // 其他状态值则为授权失败
                }
            }
        }
        return@Callback false

    })

    /**
     * Delivered on the main thread. Type 100 counts as success, while 101, 102 and any other type
     * go to payFail. The screen finishes afterwards in every case, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(data: PayEventBus?){
        data?.let {
            when(data.type){
                100 -> {
                    paySuccess ()
                }
                101 ->{
                    payFail()
                }
                102 -> {
                    payFail()
                }
                else ->  payFail()
            }
            finish()
        }
    }

    //支付成功
    fun paySuccess (){
        // Opens the order detail for createOrderNo and then closes this screen.
        startActivity<OrderDetailController>("orderNo" to createOrderNo)
        finish()
    }

    fun payFail (){
        // Opens the order list at tab index 1 without finishing; this screen closes only when
        // payResult calls finish.
        startActivity<OrderController>("currentIndex" to 1)
    }

    override fun onResume() {
        super.onResume()
        // Umeng session tracking needs onResume here to be paired with the onPause call below.
        MobclickAgent.onResume (this);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause (this);
    }


}
