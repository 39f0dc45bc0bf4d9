/*
 * Builds a report form for a live room from a server-supplied list of reasons, a typed description
 * and an optional cropped photo. onCreate creates the loading dialog before onCreateView builds
 * the views. initView creates the adapter over the shared list and starts the reasons request, and
 * initListener then attaches clicks to that adapter. reportId is set to the first reason on load
 * and replaced by row taps. Submitting sends the report directly when no photo was picked;
 * otherwise it uploads the photo and sends the report from the upload's success callback, with the
 * loading dialog spanning both steps.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dranenia.R
import com.dranenia.callback.UploadFileListener
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.OSSImage
import com.dranenia.http.Prohibit
import com.dranenia.http.ProhibitAddReq
import com.dranenia.http.ReportLive
import com.dranenia.http.ReportLiveRsp
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.LiveReportAdapter
import com.dranenia.utils.FileUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

/**
 * 直播间举报
 */
class LiveReportBSDialog : BaseBSDialog() {
    lateinit var rv: RecyclerView
    lateinit var et_reason: EditText
    lateinit var iv_photo: ImageView
    lateinit var tv_commit: TextView
    lateinit var rootView: View
    /**
     * Same instance the adapter renders, so it is refilled in place rather than replaced.
     */
    var list = ArrayList<ReportLive>()
    var adapter: LiveReportAdapter? = null
    /**
     * Local path of the picked photo; while empty, commit skips the upload step.
     */
    var imagePath: String = ""
    var ossPath: ArrayList<OSSImage> = ArrayList()
    /**
     * Reason id sent as reasonid, taken from the first loaded reason or the last tapped row.
     */
    var reportId: String = ""
    var loading: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        // activity!! throws if the fragment is not attached; created here so it exists before any
        // button can be tapped.
        loading = LoadingDialog(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_live_report, container)
        initView()
        initListener()
        return rootView
    }

    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        et_reason = rootView.findViewById(R.id.et_reason)
        iv_photo = rootView.findViewById(R.id.iv_photo)
        tv_commit = rootView.findViewById(R.id.tv_commit)
        adapter = LiveReportAdapter(list!!);
        rv.adapter = adapter
        // The request starts after the adapter is attached, so its response can notify that
        // adapter.
        getLiveRoomData()
    }

    private fun initListener() {
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                this@LiveReportBSDialog.adapter?.select(i)
                // The adapter selection and reportId are updated together, so the highlighted row
                // and the submitted reason match.
                reportId = list?.get(i)?.id!!
            }
        })
        iv_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PhotoUtils.selectSingleCrop(activity!!, false, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result != null) {
                            // Only the first picked item is used, and its real path also feeds the
                            // preview shown in iv_photo.
                            imagePath = result!![0].realPath
                            Glide.with(activity!!).load(imagePath).into(iv_photo!!)
                        }
                    }

                    // Cancelling keeps any photo chosen earlier.
                    override fun onCancel() {

                    }

                })
            }

        })
        tv_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(imagePath)) {
                    // ossPath is still empty on this path, because uploads only happen once
                    // imagePath is set and it is never cleared.
                    commitReport()
                } else {
                    uploadImage()
                }

            }

        })
    }

    //  先签名再直接上传至oss
    private fun uploadImage() {
        // This spinner stays up through both the upload and the submit; it is closed on upload
        // failure or when commitReport gets a response.
        loading?.show()
        UploadFileUtils.getImgSign(
            activity!!,
            imagePath,
            ImageProReq(FileUtils.getFileExtensionByPath(imagePath)),
            object : UploadFileListener {
                override fun onProgress(current: Long, total: Long) {

                }

                override fun onSuccess(path: String?, sourceId: String?) {
                    if (path != null) {
                        // ossPath is cleared before adding, so commitReport sends only the image
                        // from the latest upload.
                        ossPath.clear()
                        ossPath!!.add(
                            OSSImage(
                                null,
                                path, sourceId, null, null
                            )
                        )
                        commitReport()
                    }
                }

                // Failure only logs and closes the spinner, so no report is sent and the dialog
                // stays open for another try.
                override fun onFail(code: Int, errMsg: String?) {
                    loading?.dismiss()
                    LogUtils.logD("uploadOSSFail:code$code $errMsg")
                }
            }
        )
    }

    override fun getHeight(): Int {
        // Gives 66% of screen height scaled by 2 over ScreenUtil.HWRatio; with 2400 pixels and a
        // ratio of 2 the factor is 1, giving 1584.
        return (resources.displayMetrics.heightPixels * 0.66 * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }

    //    举报提交
    fun commitReport() {
        var req = ProhibitAddReq()
        var prohibit = Prohibit()
        prohibit.commonid = ConstantData.reportLiveID;
        // typeid is fixed at "1" and commonid comes from ConstantData, so every report from this
        // form targets the same kind of item.
        prohibit.typeid = "1"
        prohibit.userid = SPUtils.getUserID()
        prohibit.reasonid = reportId
        // The description is trimmed before sending, so whitespace-only input arrives as an empty
        // string.
        prohibit.description = et_reason.text.trim().toString()
        prohibit.ossImages = ossPath
        req.prohibit = prohibit;
        HttpUtils.retrofit.prohibitAdd(req).enqueue(object : RetrofitCallback<String>() {

            override fun onSuccess(data: String?) {
                // Responses can arrive after the dialog is detached; returning early avoids the
                // activity!! toast throwing.
                if (activity == null) {
                    return
                }
                loading?.dismiss()
                ToastUtils.toast(activity!!, "举报成功")
                // The dialog closes only on success; on failure it stays open, and a retry with a
                // photo uploads that photo again.
                dismiss()
            }

            override fun onFailure(code: Int, errMsg: String) {
                if (activity == null) {
                    return
                }
                loading?.dismiss()
                ToastUtils.toast(activity!!, "code: " + code + " " + errMsg)
            }
        })
    }


    //    获取举报原因列表
    fun getLiveRoomData() {
        HttpUtils.retrofit.liveReports().enqueue(object : RetrofitCallback<ReportLiveRsp>() {
            override fun onSuccess(data: ReportLiveRsp?) {
                if (data != null) {
                    val items = data.dataList
                    if (items != null) {
                        // Cleared and refilled in place because the adapter holds this exact list,
                        // so notifyDataSetChanged is enough to refresh it.
                        list.clear()
                        list.addAll(items)
                        if (list.isNotEmpty()) {
                            // Defaults to the first reason so a submit without a tap still carries
                            // a reasonid; select is not called here.
                            reportId = list[0].id!!
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                // On failure the list and reportId keep their previous contents.
                ToastUtils.toast(activity, "code: " + code + " " + errMsg)
            }
        })
    }
}
