/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them pick, add, edit or
 * delete one. The adapter is built on `list`, which `getData` clears and refills in place, so
 * every network reload reaches the adapter through that shared list. `initData` sets up the
 * header, then registers the refresh listener and fires `autoRefresh`, which leads to `getData`.
 * It also creates the adapter. Tapping a row returns that address to the caller, while the edit
 * and delete child views open the editor or a confirm dialog. An `UpdateAddress` event with
 * `update` set triggers a reload.
 */
package com.dranenia.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.AddressEnum
import com.dranenia.bean.UpdateAddress
import com.dranenia.dialog.CommonDialog
import com.dranenia.http.AddAddress
import com.dranenia.http.HttpUtils
import com.dranenia.http.IDReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UpdateNickNameReq
import com.dranenia.ui.adapter.AddressManagerAdapter
import com.dranenia.utils.DpUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.CustomDecoration

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class AddressController : BaseController() {

    /**
     * Mutated in place, never reassigned, because the adapter keeps the instance it was built on.
     */
    var list = ArrayList<AddAddress>()
    var adapter: AddressManagerAdapter? = null

    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = "地址管理"
        //设置状态栏颜色
        setStatusBarColorDarkText(true)
        //按状态栏的高度设置头部边距
        initHeaderMargin()

        initRefresh()
        initListData()
    }

    fun initHeaderMargin() {
        // The cast requires the header's parent to be a `ConstraintLayout`, otherwise it throws
        // `ClassCastException`.
        val layoutParams = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        // The top margin equals the status bar height, so the header starts just below it; a 24 px
        // status bar gives margins (0, 24, 0, 0).
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        // Assigning the params back makes the changed margins take effect.
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    private fun initListData() {
        adapter = AddressManagerAdapter(list)
        // The empty view appears whenever `list` has no entries, for example before the first load
        // or after a reply with an empty list.
        adapter?.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator =
            SlideInUpAnimator(OvershootInterpolator(1f))
        // Draws a gray divider of 10 dp converted to pixels; at density 3 that is 30 px.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            CustomDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                R.drawable.decoration_default_gray,
                DpUtils.dp2px(10f).toInt()
            )
        )
    }

    fun getData() {
        HttpUtils.getRetrofit()
            .getAddressList(SPUtils.getUserID())
            .enqueue(object : RetrofitCallback<List<AddAddress>>() {
                override fun onSuccess(data: List<AddAddress>?) {
                    // A null reply leaves the current entries as they are, whereas an empty reply
                    // clears them.
                    data?.let {
                        list.clear()
                        list.addAll(it)
                        adapter?.notifyDataSetChanged()
                    }
                    // Both outcomes end the refresh, so the spinner stops whether or not the
                    // request worked.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }
            })
    }

    /**
     * The position must still index the list when the request is built. On success the same
     * address is removed from the adapter at wherever it sits by then.
     */
    fun delAddress(position: Int) {
        // Throws `IndexOutOfBoundsException` if `position` no longer indexes `list`. The address
        // object is captured here so the reply can find it later.
        val item = list[position]

        HttpUtils.getRetrofit()
            .deleteAddress(IDReq(item.id))
            .enqueue(object : RetrofitCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    // The search is by identity, not by index, because rows may shift while the
                    // request is pending. For example, an address sent from position 2 that sits
                    // at 1 by the reply is removed at 1. If a reload has swapped in new objects,
                    // the index is -1 and nothing is removed.
                    val index = list.indexOfFirst { it === item }
                    if (index >= 0) adapter?.remove(index)
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // On failure the list is left unchanged and only the server message is shown.
                    ToastUtils.toast(this@AddressController, errMsg)
                }
            })
    }

    private fun initRefresh() {
        /**
         * 刷新
         */
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                super.onRefresh(refreshLayout)
                // Each pull gesture or `autoRefresh` call reaches this method, so every reload
                // goes through `getData`.
                getData()
            }
        })

        // Starts the first load without a user gesture.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        //添加收货地址
        findViewById<Button>(R.id.bt_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the editor in add mode, with no address extra.
                startActivity<AddressEditController>("type" to AddressEnum.ADD.type)
            }
        })

        // The safe call skips this registration when `adapter` is still null at this point, and
        // the same holds for the child-click listener below.
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {

                val intent = Intent()
                // The caller reads the chosen address from the `address` extra after the activity
                // finishes with result code 10002.
                intent.putExtra("address", list[position])
                setResult(10002, intent)
                finish()
            }
        })

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Taps on any other child view are ignored.
                when (view.id) {
                    //编辑收货地址
                    R.id.v_edit -> {
                        startActivity<AddressEditController>(
                            "address" to list[position],
                            "type" to AddressEnum.UPDATE.type
                        )
                    }
                    R.id.v_delete -> {
                        CommonDialog.Builder(this@AddressController)
                            .setTitle("删除地址")
                            .setMessage("确认要删除地址吗？")
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    // `position` is the one captured when the dialog opened, so it
                                    // must still index `list` when the user confirms.
                                    delAddress(position)
                                }

                            }).setNegativeButton("取消", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                }
                            }).setWith(0.77f)
                            .create()
                            .show()
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAddress(data: UpdateAddress) {
        // Reloads only when the event's `update` flag is true. The `MAIN` thread mode lets the
        // handler touch views.
        if (data.update) {
            findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }

    /**
     * The layout must contain every id this class looks up: `header`, `root`, `recycler_view`,
     * `refresh`, `iv_left`, `tv_title` and `bt_add`.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_address_receive
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateAddress(data: UpdateNickNameReq) {
    }

}
