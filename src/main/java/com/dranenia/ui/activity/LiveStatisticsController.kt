/*
 * Shows the statistics screen for one finished live stream and lets the user send feedback from
 * it. initData reads the live id, end type and duration text from the launching intent and builds
 * one shared LiveStatisticsReq. It then fires four independent Retrofit calls, and each callback
 * either fills one counter TextView or shows a toast with the error code. The end type decides
 * whether the feedback box or the back group is visible. The feedback box enables its submit
 * button once the text is long enough, and a successful submission closes the screen.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.dranenia.R
import com.dranenia.http.Feedback
import com.dranenia.http.FeedbackReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.LiveStatisticsReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.TrueDataRsp
import com.dranenia.utils.AppUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

class LiveStatisticsController : BaseController() {

    /**
     * Read from the "endType" extra in initView; 0, which is also the default when the extra is
     * missing, shows the feedback box, and any other value shows the back group instead.
     */
    var type = 0
    /**
     * Keeps its initial value when the intent carries no "liveId"; it is the only input used to
     * build liveStatisticsReq.
     */
    var liveId = ""
    var liveTime = ""

    /**
     * Built in initView and shared by every statistics request, so calling any of the get...Count
     * methods before initView throws UninitializedPropertyAccessException.
     */
    lateinit var liveStatisticsReq: LiveStatisticsReq

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_trans)
        initHeaderMargin()
        // initView must run before updateData because it creates liveStatisticsReq, which all four
        // requests read.
        initView()
        initHeader()
        updateData()
    }

    /**
     * Starts four requests at once; they may finish in any order, and each callback writes only
     * its own TextView, so one failing request leaves the other counters unaffected.
     */
    private fun updateData() {
        getLiveStreamingPeopleCount()
        getLiveStreamingAudienceCount()
        getLiveStreamingFabulousCount()
        getLiveStreamingNewFansCount()
    }

    fun initView()
    {
        type = intent.getIntExtra("endType", 0)
        if (type == 0) {
            val group = findViewById<Group>(R.id.group_back)
            group.visibility = View.GONE
            val ll_suggest = findViewById<LinearLayout>(R.id.ll_suggest)
            ll_suggest.visibility = View.VISIBLE
        } else {
            val group = findViewById<Group>(R.id.group_back)
            group.visibility = View.VISIBLE
            val ll_suggest = findViewById<LinearLayout>(R.id.ll_suggest)
            ll_suggest.visibility = View.GONE
        }
        // The let leaves liveId at its initial value when the extra is missing instead of
        // assigning null.
        intent.getStringExtra("liveId")?.let { liveId = it }
        liveStatisticsReq = LiveStatisticsReq(liveId)

        // When no "liveTime" extra is given, the duration label keeps the text from the layout.
        val _liveTime = intent.getStringExtra("liveTime")
        if(_liveTime != null) {
            liveTime = _liveTime
            val tvLiveTime = findViewById<TextView>(R.id.tv_live_time)
            tvLiveTime.text = liveTime
        }
    }

    /**
     * Anchors the header to the top and start of root and pushes it down by the status bar height
     * so it is not drawn under the status bar; reassigning layoutParams makes the view apply the
     * change.
     */
    fun initHeaderMargin() {
        val header = findViewById<View>(R.id.header)
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        val etSuggest = findViewById<EditText>(R.id.et_suggest)
        etSuggest.addTextChangedListener(object : TextWatcher {
            // Runs after every edit: the counter shows the current length against 100, and submit
            // is enabled only above 6 characters, e.g. 7 characters show "7/100" with the button
            // enabled while 6 show "6/100" with it disabled.
            override fun afterTextChanged(p0: Editable?) {
                val tvLimit = findViewById<TextView>(R.id.tv_limit)
                tvLimit.text = "${p0?.length}/100"
                if (p0!=null) {
                    if (p0.length > 6) {
                        findViewById<TextView>(R.id.tv_commit).isEnabled = true
                    } else {
                        findViewById<TextView>(R.id.tv_commit).isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }
        })

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            addFeedback()
        }

    }

    private fun initHeader() {

    }

    /**
     * Fills tv_comment_count with the count formatted by NumberUtils.toWan; a null body leaves the
     * view unchanged, and an error is shown as a toast with its code and message.
     */
    fun getLiveStreamingPeopleCount() {
        val httpUtils = HttpUtils.getRetrofit()
        val call = httpUtils.getLiveStreamingPeopleCount(liveStatisticsReq)
        call.enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                if (data != null) {
                    findViewById<TextView>(R.id.tv_comment_count).text = "${NumberUtils.toWan(data)}"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LiveStatisticsController, "code $code $errMsg")
            }

        })
    }

    /**
     * Unlike the people and like counts, the audience total is shown as the raw integer without
     * NumberUtils.toWan.
     */
    fun getLiveStreamingAudienceCount() {
        val httpUtils = HttpUtils.getRetrofit()
        val call = httpUtils.getLiveStreamingAudienceCount(liveStatisticsReq)
        call.enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                if (data != null) {
                    findViewById<TextView>(R.id.tv_all_people).text = "$data"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LiveStatisticsController, "code $code $errMsg")
            }

        })
    }

    fun getLiveStreamingFabulousCount() {
        val httpUtils = HttpUtils.getRetrofit()
        val call = httpUtils.getLiveStreamingFabulousCount(liveStatisticsReq)
        call.enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                if (data != null) {
                    findViewById<TextView>(R.id.tv_zan).text = "${NumberUtils.toWan(data)}"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LiveStatisticsController, "code $code $errMsg")
            }

        })
    }

    /**
     * The new fans count is also written as the raw integer.
     */
    fun getLiveStreamingNewFansCount() {
        val httpUtils = HttpUtils.getRetrofit()
        val call = httpUtils.getLiveStreamingNewFansCount(liveStatisticsReq)
        call.enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                if (data != null) {
                    findViewById<TextView>(R.id.tv_fans_new).text = "$data"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LiveStatisticsController, "code $code $errMsg")
            }

        })
    }

    /**
     * Sends the same request object but does nothing with the returned count; only errors produce
     * a toast.
     */
    fun getOnlineLiveUserCount() {
        val httpUtils = HttpUtils.getRetrofit()
        val call = httpUtils.getOnlineLiveUserCount(liveStatisticsReq)
        call.enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LiveStatisticsController, "code $code $errMsg")
            }

        })
    }

    /**
     * Sends the text box contents as feedback together with fixed values for importance, model and
     * status, the app version, the stored user id and an empty image list.
     */
    fun addFeedback()
    {
        val req = FeedbackReq()
        val feedback = Feedback()
        val etSuggest = findViewById<EditText>(R.id.et_suggest)
        feedback.content = etSuggest.text.toString()
        feedback.important = "1"
        feedback.models = "Android"
        feedback.status = "0"
        feedback.versions = AppUtils.getAppVersionName(this)
        feedback.userid = SPUtils.getUserID()
        feedback.images = ArrayList()

        req.feedback = feedback

        // loading is dismissed on both outcomes; on success the screen closes after the toast, and
        // on failure it stays open so the text can be submitted again.
        HttpUtils.getRetrofit().feedback(req).enqueue(object : RetrofitCallback<TrueDataRsp>() {
            override fun onSuccess(data: TrueDataRsp?) {
                loading?.dismiss()
                ToastUtils.toast(this@LiveStatisticsController, "反馈成功")
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LiveStatisticsController, "code:$code $errMsg")
                loading?.dismiss()
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_statistics
    }
}
