/*
 * Runs one of two flows, chosen by mainType: 短视频 shows tv_record, and 直播 shows the ll_live panel.
 * In the video flow, chooseVideo hands the picked media to VideoEditController, and the screen
 * stays open until a FinishRecord event closes it. The live flow builds its state step by step:
 * chooseCover uploads a cover into coverUrl, and companyId comes from the stored company or from
 * ChooseCompanyController. addLive needs a title and coverUrl before it calls liveStreamAdd. It
 * then opens LivePushController with the returned Live and companyId. The goods count label is
 * updated from ShopCountVideoPublish events.
 */
package com.dranenia.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.FinishRecord
import com.dranenia.bean.MAIN_CLICK
import com.dranenia.bean.ShopCountVideoPublish
import com.dranenia.callback.UploadFileListener
import com.dranenia.http.Company
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.Live
import com.dranenia.http.LiveStreamReq
import com.dranenia.http.LiveStreamReqData
import com.dranenia.http.RetrofitCallback
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Opened with "mainType" 短视频 (also the default) or 直播. 短视频 records or picks a video, or
 * images, and hands it to VideoEditController. 直播 sets up a room (title, cover, company, goods),
 * adds it with liveStreamAdd and opens LivePushController on it.
 */
@BindEventBus
class RecordController : BaseController() {
    /**
     * This is used when the extra is missing; any value other than the LIVE description runs the
     * video flow.
     */
    var mainType: String = MAIN_CLICK.VIDEO.getDesc()
    /**
     * This holds the uploaded cover's URL and stays empty until an upload succeeds; addLive
     * refuses to start while it is empty.
     */
    var coverUrl = ""
    /**
     * Empty means no company; the value is passed to the goods chooser and to LivePushController.
     */
    var companyId = ""

    override fun getLayoutId() = R.layout.activity_record

    override fun initData() {
        super.initData()
        // The extra is read before the title and the panel visibility are set from mainType.
        intent.getStringExtra("mainType")?.let { mainType = it }
        setStatusBarColorDarkText(true)
        val params = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = params
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = mainType
        // Only an exact match with the LIVE description shows the live panel and hides the record
        // button.
        val isLive = mainType == MAIN_CLICK.LIVE.getDesc()
        findViewById<LinearLayout>(R.id.ll_live).visibility = if (isLive) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_record).visibility = if (isLive) View.GONE else View.VISIBLE
        // An anchor of a company starts with that company; ChooseCompanyController can change it.
        SPUtils.userCompanyId?.takeIf { it.isNotEmpty() }?.let {
            companyId = it
            findViewById<TextView>(R.id.tv_company).text = SPUtils.companyName
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_record).setOnClickListener { chooseVideo() }
        findViewById<ImageView>(R.id.iv_cover).setOnClickListener { chooseCover() }
        findViewById<TextView>(R.id.tv_company).setOnClickListener {
            // The picked company comes back in onActivityResult.
            startActivityForResult(Intent(this, ChooseCompanyController::class.java), 200011)
        }
        findViewById<TextView>(R.id.tv_shop).setOnClickListener {
            // The goods chooser gets the current companyId; the chosen count comes back as a
            // ShopCountVideoPublish event.
            startActivity<ShoppingChooseController>("companyId" to companyId)
        }
        findViewById<TextView>(R.id.tv_start).setOnClickListener { addLive() }
    }

    // The camera or the gallery: one video goes on as videoPath, images as imagePaths.
    private fun chooseVideo() {
        PhotoUtils.chooseVideo(this, 9, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>?) {
                // A null or empty result does nothing.
                if (result.isNullOrEmpty()) return
                // Only the first item's type decides. If it is a video, only its path is passed;
                // otherwise every path goes as images, so 3 pictures give a 3-entry imagePaths
                // list.
                if (PictureMimeType.isHasVideo(result[0].mimeType)) {
                    startActivity<VideoEditController>("videoPath" to result[0].path)
                } else {
                    startActivity<VideoEditController>("imagePaths" to ArrayList(result.map { it.path }))
                }
            }

            override fun onCancel() {
            }
        })
    }

    private fun chooseCover() {
        PhotoUtils.selectSingleCrop(this, true, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>?) {
                val media = result?.firstOrNull() ?: return
                // The cropped file is used when there is one, else the original.
                val path = if (!TextUtils.isEmpty(media.cutPath)) media.cutPath else media.path
                // The preview shows at once, before the upload finishes, so the picture can appear
                // while coverUrl is still empty.
                Glide.with(this@RecordController).load(path).into(findViewById<ImageView>(R.id.iv_cover))
                // coverUrl changes only on a successful upload with a non-null URL; a failure
                // keeps the previous value.
                UploadFileUtils.getImgSign(this@RecordController, path, ImageProReq(), object : UploadFileListener {
                    override fun onSuccess(url: String?, resourceId: String?) {
                        url?.let { coverUrl = it }
                    }

                    override fun onProgress(current: Long, target: Long) {
                    }

                    override fun onFail(code: Int, msg: String?) {
                        ToastUtils.toast(this@RecordController, "code:$code $msg")
                    }
                })
            }

            override fun onCancel() {
            }
        })
    }

    private fun addLive() {
        val title = findViewById<EditText>(R.id.et_title).text.trim().toString()
        // Only title and cover are required; an empty companyId is sent as it is.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(coverUrl)) {
            ToastUtils.toast(this, resources.getString(R.string.place_input_complete_info))
            return
        }
        // Latitude and longitude are read from stored preferences and sent as strings.
        val req = LiveStreamReq(title = title, imageurl = coverUrl, companyid = companyId, userid = SPUtils.userID,
            latitude = SPUtils.latitude.toString(), longitude = SPUtils.longitude.toString())
        HttpUtils.getRetrofit().liveStreamAdd(LiveStreamReqData(req)).enqueue(object : RetrofitCallback<Live>() {
            override fun onSuccess(data: Live?) {
                // A null Live leaves the screen open with no message.
                data?.let {
                    startActivity<LivePushController>("live" to it, "companyId" to companyId)
                    // This screen closes after the push screen opens, so going back from the push
                    // screen does not return here.
                    finish()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@RecordController, errMsg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (data?.extras?.get("company") as? Company)?.takeIf { resultCode == 200011 }?.let {
            // A company with a null id sets companyId to empty.
            companyId = it.id ?: ""
            findViewById<TextView>(R.id.tv_company).text = it.companyName
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getShopCount(data: ShopCountVideoPublish) {
        // The label shows the count number itself, replacing its earlier text.
        findViewById<TextView>(R.id.tv_shop).text = data.count.toString()
    }

    // VideoPublishController posts this once the video is out.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordFinish(data: FinishRecord) {
        // This closes the screen in either mode whenever the event arrives while it is registered.
        finish()
    }
}
