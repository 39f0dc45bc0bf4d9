/*
 * Shows a bottom sheet listing Shop items in a RecyclerView. The list is filled in onCreate,
 * before any view exists, and the adapter is built over that same list in onCreateView. Tapping an
 * item or the cancel icon closes the sheet.
 */
package com.dranenia.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.http.Shop
import com.dranenia.ui.adapter.ShopAdapter
import com.dranenia.utils.ScreenUtil

class ShopBSDialog : BaseBSDialog() {

    lateinit var rootView : View
    lateinit var iv_cancel : ImageView
    lateinit var rv : RecyclerView
    var adapter: ShopAdapter? = null
    /**
     * Shared with the adapter, so changes to this list show up once the adapter is notified.
     */
    var list: ArrayList<Shop> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        // This runs before onCreateView, so adapter is still null and the notify call is skipped.
        // The adapter then picks up the already-filled list when it is created.
        getShops()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_shop, container)
        initView()
        initListener()
        return rootView;
    }

    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        iv_cancel = rootView.findViewById(R.id.iv_cancel)
        adapter = ShopAdapter(list)
        rv.adapter = adapter
    }

    private fun initListener() {
        iv_cancel.setOnClickListener {
            dismiss()
        }
        // Any item click only dismisses the sheet, and the clicked position is not used.
        adapter?.setOnItemClickListener { adapter, view, position ->
            dismiss()
        }
    }

    fun getShops(){
        // The range 0..10 is inclusive, so 11 shops are added, named "11110" through "111110".
        for (i in 0..10){
            val shop = Shop()
            shop.productname = "1111"+i
            list.add(shop)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun getHeight(): Int {
        // The same height rule as the add-shop sheet applies here: 60% of screen height times 2
        // divided by HWRatio.
        var d = 0.6 * resources.displayMetrics.heightPixels
        return (d * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }
}
