/*
 * Shows a form for creating or editing a shipping address and sends it to the server. initData
 * fills the form from an optional "address" intent extra, makes sure `address` is not null, sets
 * the mode from the "type" extra, and builds the region picker. initListener wires up the
 * controls. Save checks the fields in order, copies the form values, the default flag and the user
 * id into `address`, then calls addAddress or updateAddress. Both the picker callback and save
 * write into the same `address` object. On success an UpdateAddress(true) event is posted and the
 * screen closes.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.bean.AddressEnum
import com.dranenia.bean.UpdateAddress
import com.dranenia.dialog.ChooseAddressBSDialog
import com.dranenia.http.AddAddress
import com.dranenia.http.AddAddressReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.utils.AddressUtils
import com.dranenia.utils.MatcherUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

class AddressEditController : BaseController() {
    /**
     * The record that is sent to the server. The region picker sets its province, city and
     * district fields, and save sets its name, phone, street, default flag and user id.
     */
    var address: AddAddress? = null
    /**
     * Starts in add mode. Save sends a request only when this equals the ADD or UPDATE type; any
     * other value passes validation and then sends nothing.
     */
    var type: String = AddressEnum.ADD.type
    var chooseAddressDialog: ChooseAddressBSDialog? = null
    /**
     * Tracks the toggle through its change listener and becomes defaultFlag 1 or 0 on save.
     */
    var isDefaultAddress: Boolean = false

    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.iv_left).setImageResource(com.dranenia.R.mipmap.back_to_previous)
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        address = intent.getParcelableExtra<AddAddress>("address")
        address?.let {
            findViewById<EditText>(R.id.et_receive_name).setText(SpannableStringBuilder(it.name.toString()))
            findViewById<EditText>(R.id.et_phone).setText(SpannableStringBuilder(it.mobile.toString()))
            findViewById<TextView>(R.id.tv_address).setText(SpannableStringBuilder(AddressUtils.getMostAddress(it).toString()))
            findViewById<EditText>(R.id.et_address_detail).setText(SpannableStringBuilder(it.street.toString()))
            // Checks the toggle only when defaultFlag is exactly 1.
            findViewById<ToggleButton>(R.id.tb_message_swticher).isChecked = it.defaultFlag==1
        }
        // Keeps the later `address?.` writes from being skipped when no extra was passed; the form
        // then keeps its layout defaults.
        if(address==null){address= AddAddress()}

        intent.getStringExtra("type")?.let {
            type = it
            if (type == AddressEnum.ADD.type) {
                findViewById<TextView>(R.id.tv_title).text = "添加地址"
                // In add mode an address passed in the extra acts as a template, and its id is
                // cleared before it is submitted.
                address?.id = null
            } else if (type == AddressEnum.UPDATE.type) {
                findViewById<TextView>(R.id.tv_title).text = "编辑地址"
            }
        }
        // A null selection changes nothing. Otherwise only the six region fields (codes plus the
        // CN names) are copied into `address`, and the label shows AddressUtils.getMostAddress of
        // the selection.
        chooseAddressDialog = ChooseAddressBSDialog(object : ChooseAddressBSDialog.ChooseAddressListener {
            override fun choose(addressTemp: AddAddress?) {
                addressTemp?.let {
                    findViewById<TextView>(R.id.tv_address).text = AddressUtils.getMostAddress(it)
                    address?.city = it.city
                    address?.cityCN = it.cityCN
                    address?.district = it.district
                    address?.districtCN = it.districtCN
                    address?.province = it.province
                    address?.provinceCN = it.provinceCN
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.ll_choose_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                if (chooseAddressDialog != null) {
                    // The same dialog instance is shown each time, so the picker callback set in
                    // initData stays in effect.
                    chooseAddressDialog!!.show(supportFragmentManager, "chooseAddressDialogAddressEditController")
                }
            }
        })

        findViewById<Button>(R.id.bt_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order: name, phone, region, detail. The first one that fails shows
                // a toast and returns, so nothing is changed or sent.
                findViewById<EditText>(R.id.et_receive_name).text.trim().let {
                    if (TextUtils.isEmpty(it)) {
                        ToastUtils.toast(this@AddressEditController, "收货人不能为空")
                        return
                    }
                }
                (findViewById<EditText>(R.id.et_phone)).text.trim().let {
                    // The phone text is trimmed before MatcherUtils.checkPhone checks its format.
                    if (!MatcherUtils.checkPhone(it.toString())) {
                        ToastUtils.toast(this@AddressEditController, "手机号格式不正确")
                        return
                    }
                }

                // The region label is filled only from the prefilled address or by a picker
                // selection.
                findViewById<TextView>(R.id.tv_address).text.trim().let {
                    if (TextUtils.isEmpty(it)) {
                        ToastUtils.toast(this@AddressEditController, "请选择所在地区")
                        return
                    }
                }

                findViewById<EditText>(R.id.et_address_detail).text.trim().let {
                    if (TextUtils.isEmpty(it)) {
                        ToastUtils.toast(this@AddressEditController, "请输入详细地址")
                        return
                    }
                }
                // The values are trimmed again here, so spaces at either end never reach the
                // request.
                address?.name = findViewById<EditText>(R.id.et_receive_name).text.trim().toString()
                address?.mobile = findViewById<EditText>(R.id.et_phone).text.trim().toString()
                address?.street = findViewById<EditText>(R.id.et_address_detail).text.trim().toString()
                address?.defaultFlag = if(isDefaultAddress) 1 else 0
                address?.userid = SPUtils.getUserID()
                if (type == AddressEnum.ADD.type) {
                    addAddress(address)
                } else if (type == AddressEnum.UPDATE.type) {
                    updateAddress(address)
                }
            }
        })

        findViewById<Button>(R.id.bt_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ToggleButton>(R.id.tb_message_swticher).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                isDefaultAddress = isChecked
            }
        })

        findViewById<EditText>(R.id.et_receive_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only warns and does not cut or block the input. The check runs after every edit,
                // so with 10 characters each further keystroke shows the toast again.
                if(s?.length!!>9){
                    ToastUtils.toast(this@AddressEditController, "收货人姓名长度不能超过10个字符")
                }
            }

        })

        findViewById<EditText>(R.id.et_address_detail).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same pattern for the detail field: any edit that leaves more than 119 characters
                // shows the warning, and the text stays as typed.
                if(s?.length!!>119){
                    ToastUtils.toast(this@AddressEditController, "地址长度不能超过120个字符")
                }
            }

        })
    }

    fun initHeaderMargin() {
        // Anchors the header to the top and start of `root` and adds a top margin equal to the
        // status bar height.
        var layoutParams = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this@AddressEditController), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    fun updateAddress(address: AddAddress?) {
        // The request is asynchronous. On success an UpdateAddress(true) event goes out on the
        // default EventBus and the screen closes; on failure only the server message is shown and
        // the form stays open.
        HttpUtils.getRetrofit().updateAddress(AddAddressReq(address)).enqueue(object : RetrofitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                EventBus.getDefault().post(UpdateAddress(true))
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@AddressEditController, errMsg)
            }
        })
    }

    fun addAddress(address: AddAddress?) {
        // Same success and failure handling as updateAddress, sent to the add endpoint.
        HttpUtils.getRetrofit().addAddress(AddAddressReq(address)).enqueue(object : RetrofitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                EventBus.getDefault().post(UpdateAddress(true))
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@AddressEditController, errMsg)
            }
        })
    }
}
