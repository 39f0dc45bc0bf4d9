/*
 * Identity-verification screen: it sets up the header, and tapping the avatar opens a single-photo
 * crop picker. In onActivityResult, request code 3 shows the picked image in iv_head. The class
 * carries @BindEventBus, and updateLocation is marked to receive Location events on the main
 * thread. startRecord opens RecordController and closes this screen.
 */
package com.dranenia.ui.activity

import android.content.Intent
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.Location
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_verify_id.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 验证身份
 */
@BindEventBus
class VerifyIDController : BaseController() {


    override fun getLayoutId(): Int {
        return R.layout.activity_verify_id
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = "身份验证"
        initHeaderMargin()
        initView()
    }

    fun initView() {

    }

    /**
     * The cast requires header to sit in a ConstraintLayout. The header is pinned to the root's
     * top-left and offset below the status bar.
     */
    fun initHeaderMargin() {
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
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
        iv_head.setOnClickListener {
            // The picked and cropped image comes back through onActivityResult.
            PhotoUtils.selectSingleCrop(this,true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or a missing intent are ignored.
        if (RESULT_OK == resultCode && data != null) {
            when (requestCode) {
                3 -> {
                    // Only the first selected item is used. The compressed file is preferred when
                    // its path is non-empty, otherwise the original path.
                    val result = PictureSelector.obtainMultipleResult(data)[0]
                    val path = if (!TextUtils.isEmpty(result.compressPath)) result.compressPath else result.path
                    Glide.with(this)
                        .load(path)
                        .into(iv_head)
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers each posted Location on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLocation(data: Location) {
    }

    fun startRecord() {
        startActivity<RecordController>()
        // finish runs right after the launch, so this screen is not left underneath
        // RecordController.
        finish()
    }

}
