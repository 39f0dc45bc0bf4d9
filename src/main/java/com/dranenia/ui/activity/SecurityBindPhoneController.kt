/*
 * Drives a settings screen built from activity_setting. initData sets dark status-bar text, fills
 * the header's back icon and title, moves the header below the status bar and shows the current
 * cache size. initListener wires the rows: back finishes, about opens AboutUsController, clear
 * cache asks for confirmation through a CommonDialog, and logout wipes stored preferences and
 * posts FinishAll. The cache size label is written at start and again after clearing, both times
 * from CacheUtils.getTotalCacheSize.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.bean.FinishAll
import com.dranenia.dialog.CommonDialog
import com.dranenia.utils.CacheUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SecurityBindPhoneController:BaseController() {
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        this@SecurityBindPhoneController.findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        this@SecurityBindPhoneController.findViewById<TextView>(R.id.tv_title).text = this@SecurityBindPhoneController.resources.getString(R.string.setting)
        initHeaderMargin()
        initView()
    }

    fun initView(){
       this@SecurityBindPhoneController.findViewById<TextView>(R.id.tv_cache_size).text = CacheUtils.getTotalCacheSize(this@SecurityBindPhoneController)
    }

    fun initHeaderMargin(){
        // The header's parent must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        val headerParams = this@SecurityBindPhoneController.findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        headerParams.startToStart = com.umeng.R.id.root
        headerParams.topToTop = com.umeng.R.id.root
        // The top margin equals the status bar height, so the header starts just below it instead
        // of underneath it.
        headerParams.setMargins(0,ScreenUtil.getStatusBarHeight(this@SecurityBindPhoneController), 0,0)
        // Params are assigned back so the view lays out again with the changed constraints and
        // margin.
        this@SecurityBindPhoneController.findViewById<View>(R.id.header).layoutParams = headerParams
    }

    override fun initListener() {
        super.initListener()
        this@SecurityBindPhoneController.findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        this@SecurityBindPhoneController.findViewById<LinearLayout>(R.id.ll_account_and_security).setOnClickListener {
            ToastUtils.toast(this@SecurityBindPhoneController,"敬请等待")
        }
        this@SecurityBindPhoneController.findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener {
            startActivity<AboutUsController>()
        }
        this@SecurityBindPhoneController.findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
            showClearCacheDialog("将清除应用所有的缓存数据，确认要清除吗？")
        }
       this@SecurityBindPhoneController.findViewById<LinearLayout>(R.id.ll_logout).setOnClickListener {
           // MainActivity is opened on tab 0 first, then preferences are deleted and
           // FinishAll(true) goes to the default EventBus before this screen finishes.
           startActivity<MainActivity>("tabIndex" to 0)
           SPUtils.deleteAll()
           EventBus.getDefault().post(FinishAll(true))
           finish()
        }
    }

    fun showClearCacheDialog(desc:String){
        val clearCacheDialog =  CommonDialog.Builder(this).setTitle("清除缓存").setMessage(desc).setPositiveButton("确定") { dialog, which ->
            dialog?.dismiss()
            // After clearing, the label is read again from CacheUtils rather than set to a fixed
            // value, so it shows whatever size remains.
            CacheUtils.clearAllCache(this@SecurityBindPhoneController)
            this@SecurityBindPhoneController.findViewById<TextView>(R.id.tv_cache_size).text = CacheUtils.getTotalCacheSize(this@SecurityBindPhoneController)
        }.setNegativeButton("取消"){ dialog, which ->
            dialog?.dismiss()
        }.setWith(0.77f).create()
        clearCacheDialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }
}
