/*
 * Shows a list of Shop rows in a bottom sheet, using a RecyclerView backed by
 * ShopChooseDialogAdapter. Tapping a row's child view reports that shop to the ChooseShopCallback
 * as deleteShop and then removes the row, and the cancel icon dismisses the dialog. The same list
 * object is handed to the adapter, so setShops can fill it before the view exists and the adapter
 * built later starts with those shops. Once the adapter exists, setShops also refreshes it.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.http.Shop
import com.dranenia.ui.adapter.ShopChooseDialogAdapter
import com.dranenia.utils.ScreenUtil

class ShopChooseBSDialog(var chooseShopListener : ChooseShopCallback) : BaseBSDialog() {

    lateinit var rootView : View
    lateinit var rv :RecyclerView
    var list = ArrayList<Shop>()
    var adapter : ShopChooseDialogAdapter? = null
    lateinit var iv_cancel: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_shop, container)
        initView()
        initListener()
        return rootView
    }
    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        iv_cancel = rootView.findViewById<ImageView>(R.id.iv_cancel)
        adapter = ShopChooseDialogAdapter(
            list
        )
        rv.adapter = adapter
    }


    private fun initData() {

    }

    private fun initListener() {
        iv_cancel.setOnClickListener { v->
            dismiss()
        }
        // The shop is read from list at index i before the adapter removes that row, so the
        // callback receives the tapped shop.
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            chooseShopListener.deleteShop(list[i])
            adapter?.remove(i);
        }
    }

    override fun getHeight(): Int {
        return (resources.displayMetrics.heightPixels * 0.6 * (2 / ScreenUtil.HWRatio(
            context!!
        ))).toInt()
    }

    interface ChooseShopCallback{
        fun deleteShop(shop: Shop)
    }

    fun setShops(shop: MutableList<Shop>) {
        list.clear()
        list.addAll(shop)
        adapter?.notifyDataSetChanged()
    }

}
