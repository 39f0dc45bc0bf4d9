/*
 * Lets the user add product entries to a list that starts empty and shows an empty view. Tapping
 * add swaps the list for a form, and choosing a photo stores its local path. Commit requires a
 * title, price, link and image, then uploads the image through UploadFileUtils.getImgSign. On
 * success the returned path joins ossPath, and addShop puts a new Shop at the top of the list and
 * shows the list again. On failure the loading dialog closes and the error is logged. Going back
 * posts the list size over EventBus and then finishes.
 */
package com.dranenia.ui.activity

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.dranenia.R
import com.dranenia.bean.ShopCountVideoPublish
import com.dranenia.callback.UploadFileListener
import com.dranenia.http.ImageProReq
import com.dranenia.http.OSSImage
import com.dranenia.http.Shop
import com.dranenia.ui.adapter.ShopAdapter
import com.dranenia.utils.FileUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils
import kotlinx.android.synthetic.main.activity_shop_add.*
import org.greenrobot.eventbus.EventBus

/**
 * 添加购物车
 */
class ShoppingAddController : BaseController() {

    var adapter: ShopAdapter? = null
    var list: ArrayList<Shop> = ArrayList()
    /**
     * Stays empty until a photo is chosen, and commit refuses to go on while it is empty.
     */
    var imagePath: String = ""//上传的封面地址
    /**
     * Gains one entry per successful upload. addShop reads its last entry for the new item's
     * image.
     */
    var ossPath: ArrayList<OSSImage> = ArrayList()
    /**
     * Stays empty when the intent has no "companyId" extra.
     */
    var companyId: String = ""

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.shop_bag)
        initHeaderMargin()
        intent.getStringExtra("companyId")?.let {
            companyId = it
        }
        initView()
    }

    fun initView() {
        // The !! throws if iv_no_data is null.
        Glide.with(this).load(R.mipmap.shop128_gray).into(iv_no_data!!)
        tv_no_data?.text = resources.getString(R.string.no_shop_please_add)
        adapter = ShopAdapter(list)
        // The empty view shows while the list has no items, which is the case before anything is
        // added.
        adapter?.setEmptyView(emptyView)
        rv.adapter = adapter
    }

    fun initHeaderMargin() {
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = com.umeng.R.id.root
        lp.topToTop = com.umeng.R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports how many items were added this session, e.g. adding two sends
                // ShopCountVideoPublish(2). It is posted before finish.
                EventBus.getDefault().post(ShopCountVideoPublish(list.size))
                finish()
            }
        })

        adapter?.setOnItemClickListener { adapter, view, position ->

        }

        tv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hides the list and shows the form. addShop switches them back.
                rv.visibility = View.GONE
                layout_add_shop.visibility = View.VISIBLE
            }
        })

        iv_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PhotoUtils.selectSingleCrop(this@ShoppingAddController,
                    false,
                    object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            result?.let {
                                // Uses only the first result. The !! throws if that entry is null,
                                // and indexing throws if the list is empty.
                                imagePath = result[0]!!.realPath
                                Glide.with(this@ShoppingAddController)
                                    .load(imagePath)
                                    .into(iv_photo)
                            }
                        }

                        override fun onCancel() {}
                    })
            }
        })

        tv_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The texts are trimmed, so a field holding only spaces counts as empty.
                val title = et_title.text.trim().toString()
                val price = et_price.text.trim().toString()
                val url = et_link.text.trim().toString()
                // All four values are required. For example, a title of "  " trims to "", so a
                // toast appears and no upload starts.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(price) || TextUtils.isEmpty(url) || TextUtils.isEmpty(imagePath)) {
                    ToastUtils.toast(
                        this@ShoppingAddController,
                        v.resources.getString(R.string.place_input_complete_info)
                    )
                    return
                }

                uploadImage()
            }
        })
    }

    private fun uploadImage() {
        // Stays visible until onFail or addShop dismisses it.
        loading?.show()
        UploadFileUtils.getImgSign(
            this@ShoppingAddController, imagePath, ImageProReq(
                FileUtils.getFileExtensionByPath(imagePath)
            ), object : UploadFileListener {
                override fun onProgress(
                    progress: Long,
                    total: Long
                ) {

                }

                override fun onSuccess(
                    path: String?,
                    sourceId: String?
                ) {

                    // addShop runs only when the returned path is non-null.
                    path?.let { p ->
                        ossPath.add(OSSImage(imageurl = p, ossImageId = sourceId))
                        addShop()
                    }
                }

                override fun onFail(
                    code: Int,
                    msg: String?
                ) {
                    loading?.dismiss()
                    LogUtils.logD("uploadOSSFail:code$code $msg")
                }

            }
        )
    }

    fun addShop() {
        loading?.dismiss()
        ToastUtils.toast(this, "添加成功")
        // The form fields are read again at this point, so the item gets whatever they hold when
        // the upload finishes. Its image URL comes from the newest ossPath entry.
        list.add(0, Shop(productname = et_title.text.trim().toString(), yourprice = et_price.text.trim().toString(),
            shoppingurl = et_link.text.trim().toString(), imageurl = ossPath.last().imageurl))
        layout_add_shop.visibility = View.GONE
        rv.visibility = View.VISIBLE
        // Matches the insertion at index 0, so the adapter animates the new row at the top.
        adapter?.notifyItemInserted(0)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_add
    }
}
