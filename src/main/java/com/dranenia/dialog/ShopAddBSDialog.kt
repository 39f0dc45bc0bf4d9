/*
 * Shows a bottom sheet where the user enters a title, price and link and picks one cropped photo,
 * which is previewed in iv_photo. Tapping commit first checks every field and the photo path. It
 * then shows the loading dialog and uploads the image through UploadFileUtils. On a successful
 * upload, the result is appended to ossPath and addShop closes the sheet. The views are bound in
 * onCreateView before any listener uses them, and the loading dialog is created in onCreate.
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
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dranenia.R
import com.dranenia.callback.UploadFileListener
import com.dranenia.http.ImageProReq
import com.dranenia.http.OSSImage
import com.dranenia.utils.FileUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

class ShopAddBSDialog : BaseBSNullBgDialog() {

    lateinit var rootView: View
    lateinit var iv_cancel: ImageView
    lateinit var iv_photo: ImageView
    lateinit var tv_commit: TextView
    lateinit var et_title: EditText
    lateinit var et_price: EditText
    lateinit var et_link: EditText
    /**
     * Created in onCreate from the attached activity and shown only while an upload is running.
     */
    var loading: LoadingDialog? = null

    /**
     * Stays empty until a photo is picked, and the commit check refuses to upload while it is
     * empty.
     */
    var imagePath: String = ""
    /**
     * Entries are only ever appended, one per successful upload, so repeated commits add more
     * entries.
     */
    var ossPath = arrayListOf<OSSImage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        loading = LoadingDialog(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_add_shop, container)
        // initView must run first because initListener uses the lateinit views it assigns. Calling
        // them in the other order would throw an uninitialized-property error.
        initView()
        initListener()
        return rootView;
    }

    private fun initView() {
        iv_cancel = rootView.findViewById(R.id.iv_cancel)
        iv_photo = rootView.findViewById(R.id.iv_photo)
        tv_commit = rootView.findViewById(R.id.tv_commit)
        et_title = rootView.findViewById(R.id.et_title)
        et_price = rootView.findViewById(R.id.et_price)
        et_link = rootView.findViewById(R.id.et_link)
    }

    private fun initListener() {
        iv_cancel.setOnClickListener {
            dismiss()
        }
        iv_photo.setOnClickListener {
            // Cancelling the picker changes nothing, so any earlier photo and its preview are
            // kept.
            PhotoUtils.selectSingleCrop(activity!!, false, object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {
                    }

                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result != null) {
                            // Only the first picked item is used, and its real path is what gets
                            // both validated and uploaded.
                            imagePath = result[0].realPath
                            Glide.with(activity!!).load(imagePath).into(iv_photo)
                        }
                    }
                })
        }
        tv_commit?.setOnClickListener {
            val shop_title = et_title.text.trim().toString()
            val shop_price = et_price.text.trim().toString()
            val shop_link = et_link.text.trim().toString()

            // All three fields are checked after trimming, so whitespace-only input counts as
            // empty. The photo must also be selected before the upload starts.
            if (TextUtils.isEmpty(shop_title) || TextUtils.isEmpty(shop_price) || TextUtils.isEmpty(shop_link) || TextUtils.isEmpty(imagePath)){
                activity?.let { it1 ->
                    ToastUtils.toast(it1, it1.resources.getString(R.string.place_input_complete_info))
                }
            }else{
                uploadImage()
            }
        }
    }

    private fun uploadImage() {
        // The loading dialog is dismissed in onFail and onSuccess. On success, addShop also closes
        // this dialog.
        loading?.show()
        // The request carries the file extension taken from imagePath alongside the path itself.
        UploadFileUtils.getImgSign(
            activity!!,
            imagePath, ImageProReq(FileUtils.getFileExtensionByPath(imagePath)),
            object : UploadFileListener {
                // The sheet stays open with its input intact, so the user can tap commit again to
                // retry.
                override fun onFail(code: Int, errMsg: String?) {
                    loading?.dismiss()
                    LogUtils.logD("uploadOSSFail:code" + code + " " + errMsg)
                }

                override fun onProgress(progress: Long, total: Long) {
                }

                override fun onSuccess(path: String?, sourceId: String?) {
                    loading?.dismiss()
                    if (path != null) {
                        // Only the uploaded path and sourceId are filled in, and the other fields
                        // are left null.
                        ossPath.add(OSSImage(null, path, sourceId, null, null))
                        addShop()
                    }
                }
            })
    }

    fun addShop(){
        // If the fragment is no longer attached to an activity, neither the toast nor the dismiss
        // happens.
        activity?.let { it1 ->
            ToastUtils.toast(it1, "添加成功")
            this.dismiss()
        }
    }

    override fun getHeight(): Int {
        // The height is 60% of the screen height, scaled by 2 divided by ScreenUtil.HWRatio. For
        // example, a 2000 px screen gives 1200, and if HWRatio returns 2 the result stays 1200.
        var d = 0.6 * resources.displayMetrics.heightPixels
        return (d * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }
}
