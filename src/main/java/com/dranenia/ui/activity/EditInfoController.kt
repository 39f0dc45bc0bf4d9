/*
 * Runs a profile editing screen that fills its fields from a Users object passed in the intent and
 * sends each change to the server as soon as it is made, one field per request through updateUser.
 * Sex and birthday come from two dialogs built in initView. The avatar comes back through
 * onActivityResult, is uploaded, and its URL is then sent. Nickname and introduction return as
 * EditInfoData events, routed by editType, and the area returns as a Location event. The skip and
 * complete buttons are shown only when the "from" extra names InvitationController, and both
 * simply open MainActivity.
 */
package com.dranenia.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.luck.picture.lib.PictureSelector
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.EditEntity
import com.dranenia.bean.EditInfoData
import com.dranenia.bean.Location
import com.dranenia.callback.UploadFileListener
import com.dranenia.dialog.ChooseSexDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UserUpdateSingleReq
import com.dranenia.http.Users
import com.dranenia.http.UsersSingal
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 编辑个人资料
 *
 */
@BindEventBus
class EditInfoController : BaseController(){

    /**
     * Set just after an EditTextController screen is launched and read by updateInfo to decide
     * which field the returned text belongs to; the listeners here assign only 0 and 2.
     */
    var editType = 0 //0-昵称 1-首页id 2-简介
    /**
     * When the intent carries no userInfo, initUserInfo does nothing and every field keeps its
     * layout text.
     */
    var userInfo: Users? = null
    /**
     * Stays empty when the intent has no "from" extra, so the skip and complete buttons stay
     * hidden.
     */
    var from = ""
    lateinit var calendarDialog:TimePickerView
    lateinit var sexDialog:ChooseSexDialog

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = "编辑个人资料"
        intent.getStringExtra("from")?.let {
            from = it
        }

        // Compared with the simple class name, so the caller must pass exactly
        // InvitationController::class.java.simpleName.
        if(from == InvitationController::class.java.simpleName){
            findViewById<TextView>(R.id.tv_jump).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_complete).visibility = View.VISIBLE
        }
        else{
            findViewById<TextView>(R.id.tv_jump).visibility = View.GONE
            findViewById<TextView>(R.id.tv_complete).visibility = View.GONE
        }

        // Read before initUserInfo, which depends on it.
        userInfo = intent.getParcelableExtra("userInfo")
        initUserInfo()
        initHeaderMargin()
        initView()
    }

    private fun initUserInfo(){
        userInfo?.let {
            GlideUtils.loadImage(this,it.imageurl,findViewById(R.id.iv_head))
            findViewById<TextView>(R.id.tv_name).text = it.nickname
            findViewById<TextView>(R.id.tv_home_id).text = it.invitecode
            findViewById<TextView>(R.id.tv_brief).text = it.introduction

            // The numeric sex codes map to labels here, and the dialog in initView sends "0", "1"
            // or "2" back, so any code other than 0 or 1 shows as not displayed.
            val temp = when(it.sex){
                0 -> "男"
                1 -> "女"
                else -> "不展示"
            }
            findViewById<TextView>(R.id.tv_sex).text = temp
            findViewById<TextView>(R.id.tv_birthday).text = it.birthday
            findViewById<TextView>(R.id.tv_area).text = it.areaname
        }
    }

    /**
     * 初始化选择日期弹窗和性别弹窗
     */
    fun initView(){
        // Both dialogs are lateinit and are built only here, so they must exist before the sex or
        // birthday row is tapped.
        calendarDialog = TimePickerBuilder(this,object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                date?.let {
                    // The formatted date is written to the TextView first and then read back, so
                    // the server receives exactly the string shown on screen.
                    findViewById<TextView>(R.id.tv_birthday).text = DateUtils.date2yMdStr(it)
                    updateUser(findViewById<TextView>(R.id.tv_birthday).text.toString(),4)
                }

            }
        }).addOnCancelClickListener {
            // The cancel button clears the birthday by sending the literal label text as the
            // birthday value, not an empty string.
            findViewById<TextView>(R.id.tv_birthday).text = "不展示"
            updateUser(findViewById<TextView>(R.id.tv_birthday).text.toString(),4)
            calendarDialog.dismiss()
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
            .setCancelText("不展示")//取消按钮文字
            .setSubmitText("确认")//确认按钮文字
            .setTitleSize(17)//标题文字大小
            .setTitleText("日历")//标题文字
            .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)//是否循环滚动
            .setTitleColor(Color.BLACK)//标题文字颜色
            .setSubmitColor(ContextCompat.getColor(this, R.color.pink))//确定按钮文字颜色
            .setCancelColor(ContextCompat.getColor(this, R.color.pink))//取消按钮文字颜色
            .setDate(DateUtils.getNowCalendar())
            .setRangDate(DateUtils.getTargetCalendar("1900"), DateUtils.getTargetCalendar(DateUtils.getYear()))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false)
            .build()

        // Converts the chosen label back to a code: "男" sends "0", "女" sends "1", and any other
        // label sends "2".
        sexDialog = ChooseSexDialog(this,null,object :ChooseSexDialog.YesOrNoListener{
            override fun yes(data: String) {
                findViewById<TextView>(R.id.tv_sex).text = data

                if(data =="男"){
                    updateUser("0",3)
                }else if(data =="女"){
                    updateUser("1",3)
                }else{
                    updateUser("2",3)
                }

            }

            // Dismissing without a choice is treated the same as choosing not to display, sending
            // "2".
            override fun no() {
                findViewById<TextView>(R.id.tv_sex).text = "不展示"
                updateUser("2",3)

            }
        })
    }

    /**
     * 初始化状态栏高
     */
    fun initHeaderMargin(){

        // Pins the header to the top-start of that root id and pushes it down by the status bar
        // height, so the header is not drawn under the status bar.
        val layoutParams = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = com.umeng.R.id.root
        layoutParams.topToTop = com.umeng.R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this),0,0)
        // Assigning the params back is what makes the view lay itself out again with the new
        // margin.
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener {
            sexDialog.show()
        }

        findViewById<LinearLayout>(R.id.ll_birthday).setOnClickListener {
            calendarDialog.show()
        }

        // The picked image is handled in onActivityResult under request code 3.
        findViewById<ShapeableImageView>(R.id.iv_head).setOnClickListener {
            PhotoUtils.selectSingleCrop(this,true)

        }

        findViewById<LinearLayout>(R.id.ll_name).setOnClickListener {//昵称
            // editType is set after the launch call, but it is read only when an EditInfoData
            // event arrives, so the returned text is still matched to the nickname.
            startActivity<EditTextController>("data" to
                    EditEntity("修改名字","我的名字","记得填写名字哦",findViewById<TextView>(R.id.tv_name).text.toString(),21))
            editType = 0
        }

        findViewById<LinearLayout>(R.id.ll_home_id).setOnClickListener {//首页id

        }

        findViewById<LinearLayout>(R.id.ll_brief).setOnClickListener {//简介
            startActivity<EditTextController>("data" to
                    EditEntity("修改简介","个人简介","填写个人简介更容易获得别人关注哦",findViewById<TextView>(R.id.tv_brief).text.toString(),100))
            editType = 2
        }

        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener {//地区
            // Area changes are not routed through editType; updateLocation handles Location events
            // on its own.
            startActivity<AddressSelector2Controller>("from" to EditInfoController::class.java.simpleName,"isChooseCity" to true)
        }

        // Skip and complete behave the same, because every field has already been sent to the
        // server when it was changed.
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {//跳过

            startActivity<MainActivity>()
            finish()
        }

        findViewById<TextView>(R.id.tv_complete).setOnClickListener {//完成

            startActivity<MainActivity>()
            finish()
        }
    }

    /**
     * Holds the URL of the last avatar that was uploaded successfully, and stays empty until one
     * succeeds.
     */
    var ossPath = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or empty results are ignored, so the avatar and the server stay unchanged.
        if(resultCode == Activity.RESULT_OK && data != null){
            when(requestCode){
                3 ->{//图片选择结果回调

                    val selectList = PictureSelector.obtainMultipleResult(data)

                    // Uses the compressed file when there is one and falls back to the original
                    // path; it assumes the result list has at least one entry.
                    val path = if(!TextUtils.isEmpty(selectList[0].compressPath)){
                        selectList[0].compressPath
                    }else{
                        selectList[0].path
                    }

                    // On success the returned URL is sent as status 0, which also stores it as the
                    // cached head image. A null URL skips both steps, and a failure only shows a
                    // toast.
                    UploadFileUtils.getImgSign(this,path, ImageProReq(),object : UploadFileListener {
                        override fun onSuccess(url: String?, resourceId: String?) {
                            url?.let {
                                ossPath = url
                                updateUser(url,0)
                            }
                        }

                        override fun onProgress(current: Long, target: Long) {
                        }

                        override fun onFail(code: Int, msg: String?) {
                            ToastUtils.toast(this@EditInfoController,"code:"+code+" "+msg)
                        }
                    })

                    // The local file is shown at once, before the upload finishes, so the preview
                    // stays even if the upload fails.
                    Glide.with(this)
                        .load(path)
                        .into(findViewById<ShapeableImageView>(R.id.iv_head))
                }
            }
        }
    }

    /**
     * 单项更新用户资料
     * @param data
     * @param status 0-头像 1-姓名 2-简介 3-性别 4-生日 5-地区
     */
    private fun updateUser(data:String,status:Int){

        // Each request carries a fresh UsersSingal with only one field set. A status outside 0 to
        // 5 sends a request with no field set.
        val req = UserUpdateSingleReq()
        val reqData = UsersSingal()

        when(status){
            0 -> {//头像
                reqData.imageurl = data
                // Only the avatar and the nickname are mirrored into SPUtils, and this happens
                // before the server answers, so the cached values change even when the request
                // fails.
                SPUtils.setHeadImg(data)
            }

            1 -> {//姓名
                reqData.nickname = data
                SPUtils.setNickname(data)
            }

            2 -> {//简介
                reqData.introduction = data
            }

            3 ->{//性别
                reqData.sex = data
            }

            4 ->{//生日
                reqData.birthday = data
            }

            5 ->{//地区
                reqData.areaName = data
            }
        }

        req.users = reqData
        // The call is asynchronous and the success result is ignored; a failure only shows a toast
        // with the code and message, and the text already shown on screen is not rolled back.
        HttpUtils.retrofit.userUpdateSingle(req).enqueue(object : RetrofitCallback<String>(){
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.toast(this@EditInfoController,"code:"+code+" "+msg)
            }

            override fun onSuccess(result: String?) {

            }
        })
    }

    /**
     * eventbus 事件 接收修改内容
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(data:EditInfoData){

        // The text in the event is applied to whichever field was opened last. Case 1 updates only
        // the screen and sends no request.
        when(editType){
            0 ->{
                findViewById<TextView>(R.id.tv_name).text = data.data
                // The value is read back from the TextView so that the server gets the same string
                // that is displayed.
                updateUser(findViewById<TextView>(R.id.tv_name).text.toString(),1)
            }

            1 ->{
                findViewById<TextView>(R.id.tv_home_id).text = data.data
            }

            2 ->{
                findViewById<TextView>(R.id.tv_brief).text = data.data
                updateUser(findViewById<TextView>(R.id.tv_brief).text.toString(),2)

            }
        }
    }

    /**
     * eventbus 回调地区
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLocation(data: Location){

        // A null or empty location is shown as not displayed, and that label itself is sent as the
        // area name.
        if(TextUtils.isEmpty(data.location)){

            findViewById<TextView>(R.id.tv_area).text = "不展示"

        }else{

            findViewById<TextView>(R.id.tv_area).text = data.location.toString()
        }

        // Every Location event leads to a request, even when the area has not changed.
        updateUser(findViewById<TextView>(R.id.tv_area).text.toString(),5)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_info
    }
}
