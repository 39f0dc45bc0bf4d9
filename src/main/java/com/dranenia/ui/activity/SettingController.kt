/*
 * Shows the settings screen: a header pushed below the status bar, a cache-size label, and rows
 * that open other screens or protocol pages through ProtocolUtils. Two confirmation dialogs do
 * local work. Clearing the cache refreshes the size label after CacheUtils empties it. Logging out
 * wipes stored preferences, posts FinishAll(true) on EventBus and finishes this screen, with no
 * network call.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.bean.FinishAll
import com.dranenia.dialog.CommonDialog
import com.dranenia.utils.CacheUtils
import com.dranenia.utils.ProtocolUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil

import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SettingController : BaseController() {

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.setting)
        initHeaderMargin()
        initView()
    }

    /**
     * Reads the size from CacheUtils each time it runs, so the label shows the cache as it was
     * when the screen opened.
     */
    fun initView(){
        tv_cache_size.text = CacheUtils.getTotalCacheSize(this)
    }

    /**
     * Anchors the header to the top and start of the root view; the header's layout params must be
     * ConstraintLayout.LayoutParams, or the cast throws.
     */
    fun initHeaderMargin(){
        val layoutParams: ConstraintLayout.LayoutParams =  header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        // Push the header below the status bar
        layoutParams.setMargins(0,ScreenUtil.getStatusBarHeight(this),0,0)
        header.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        ll_account_and_security.setOnClickListener {
            startActivity<SecurityController>()
        }

        ll_about_us.setOnClickListener {
            startActivity<AboutUsController>()
        }

        // The clear is not run here; it waits for the dialog's positive button.
        ll_clear_cache.setOnClickListener {
            showClearCacheDialog("将清除应用所有的缓存数据，确认要清除吗？")
        }

        ll_privacy.setOnClickListener {
            ProtocolUtils.goPrivacyProtocol(this)
        }

        ll_service.setOnClickListener {
            ProtocolUtils.goServiceRule(this)
        }

        ll_aurthority.setOnClickListener {
            ProtocolUtils.authorityRule(this)
        }

        ll_invitation.setOnClickListener {
            startActivity<InvitationController>()
        }

        ll_feedback.setOnClickListener {
            startActivity<FeedbackController>()
        }

        ll_logout.setOnClickListener {
            showLogoutDialog("退出登录后将清除所有数据，确认退出吗？")
        }
    }

    /**
     * Both buttons dismiss the dialog first.
     */
    fun showClearCacheDialog(desc:String){
        CommonDialog.Builder(this)
            .setTitle("清除缓存")
            .setMessage(desc)
            .setPositiveButton("确定")
            {
                    dialog, _ ->
                dialog?.dismiss()
                // Clearing must come before the size is read again; reading first would leave the
                // old total on screen.
                CacheUtils.clearAllCache(this)
                tv_cache_size.text = CacheUtils.getTotalCacheSize(this)
            }
            .setNegativeButton("取消"){
                    dialog, _ ->
                dialog?.dismiss()
            }
            .setWith(0.77F)
            .create()
            .show()
    }

    /**
     * Unlike the cancel-account flow in SecurityController, this logout is purely local and cannot
     * fail on the network.
     */
    fun showLogoutDialog(desc:String){
        CommonDialog.Builder(this)
            .setTitle("退出登录")
            .setMessage(desc)
            .setPositiveButton(resources.getString(R.string.sure))
            {
                    dialog, _ ->
                dialog?.dismiss()
                SPUtils.deleteAll()
                // FinishAll(true) is posted before finish so that other EventBus subscribers can
                // react to the logout while this screen closes.
                EventBus.getDefault().post(FinishAll(true))
                finish()
            }
            .setNegativeButton(resources.getString(R.string.cancel)){
                    dialog, _ ->
                dialog?.dismiss()
            }
            .setWith(0.77F)
            .create()
            .show()
    }

    override fun getLayoutId(): Int = R.layout.activity_setting
}
