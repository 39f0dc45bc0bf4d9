/*
 * Lists the goods of one Live in a bottom sheet and lets the host mark one of them as recommended
 * and one as being explained. Goods are requested by live id when the dialog is created, so the
 * request starts before onCreateView runs. On success the goods are appended to list, the count
 * label is updated and a recommend status is sent for the first item. Row child taps change the
 * local flags, tell the ChangeGoodStatusListener and redraw the list, while a plain row tap, the
 * cancel icon and the add label all just dismiss.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.bean.RECOMMEND_AND_EXPLAIN
import com.dranenia.bean.ShopList
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Shop
import com.dranenia.ui.adapter.ShopAddAdapter
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import java.util.Collections

class ShopListBSDialog(var live: Live?, var changeGoodListener: ChangeGoodStatusListener) : BaseBSNullBgDialog() {

    lateinit var rootView : View
    lateinit var rv :RecyclerView
    var list = ArrayList<Shop>()
    var adapter : ShopAddAdapter? = null
    lateinit var iv_cancel: ImageView
    lateinit var tv_add: TextView
    lateinit var tv_shop_count: TextView
    lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    private fun initData() {
        getShops()

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_shop_add, container)
        initView()
        initListener()
        return rootView
    }
    private fun initView() {
        emptyView = layoutInflater.inflate(R.layout.layout_no_data_shop, null);
        rv = rootView.findViewById(R.id.rv)
        iv_cancel = rootView.findViewById<ImageView>(R.id.iv_cancel)
        tv_add = rootView.findViewById<TextView>(R.id.tv_add)
        tv_shop_count = rootView.findViewById<TextView>(R.id.tv_shop_count)
        // Shows the count of whatever is already in list, normally 0 at this point; the success
        // handler in getShops rewrites it.
        tv_shop_count.setText("共 ${list.size} 件")
        // The adapter and its empty view are built only once, so a recreated view reuses the same
        // adapter and list.
        if (adapter == null) {
            adapter = ShopAddAdapter(
                list
            )
            adapter!!.setEmptyView(emptyView)
        }
        rv.adapter = adapter
    }

    private fun initListener() {
        iv_cancel.setOnClickListener { v->
            dismiss()
        }
        adapter?.setOnItemClickListener { adapter, view, i -> dismiss() }
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            when(view.id){
                R.id.tv_set_recommend ->{
                    //将所有推荐取消 然后设所选为推荐并移到首位
                    for (shop in list){
                        shop.recommend = false
                    }
                    list[i].recommend = true
                    changeGoodListener.change(list[i].id, RECOMMEND_AND_EXPLAIN.RECOMMEND)
                    // Swaps rather than moves: recommending row 3 of A,B,C,D gives D,B,C,A, so the
                    // former first item lands at index 3.
                    Collections.swap(list,i,0)
                    this.adapter?.notifyDataSetChanged()
                }
                R.id.tv_explain_flag ->{
                    //如果当前是 讲解 则取消 否则其他的都取消 然后设讲解 单选互斥
                    val explain = list[i].isExplain
                    // isExplain may be null; only an explicit true counts as explaining, so null
                    // goes to the else branch and becomes the single explained item.
                    if (explain == true) {
                        list[i].isExplain = false
                        adapter?.notifyItemChanged(i)
                        changeGoodListener.change(list[i].id, RECOMMEND_AND_EXPLAIN.EXPLAIN_CANCEL)

                    }else{
                        for (shop in list){
                            shop.isExplain = false
                        }
                        list[i].isExplain = true
                        changeGoodListener.change(list[i].id, RECOMMEND_AND_EXPLAIN.EXPLAIN)
                        this.adapter?.notifyDataSetChanged()
                    }

                }

            }
        }
        tv_add.setOnClickListener{
            dismiss()
        }
    }

    fun getShops() {
        // Fetches only while list is empty and the live has an id, so calling this again after
        // goods have loaded does nothing.
        if (list.size==0&&live!=null&&live?.id!=null){
            HttpUtils.getRetrofit().getGoodsByLiveId(live?.id!!,ShopList.ShopLive.value).enqueue(object : RetrofitCallback<List<Shop>>(){
                override fun onSuccess(data: List<Shop>?) {
                    if (data!=null){
                        list.addAll(data)
                        // The label uses the response size; since list was empty when the request
                        // was made, this equals list.size.
                        tv_shop_count.text = "共 ${data.size} 件"
                        adapter?.notifyDataSetChanged()
                        // The first returned item is reported as recommended straight to the
                        // server through setRecommend, without setting its local recommend flag or
                        // calling changeGoodListener.
                        if (data.size>0){
                            //设置第一个为默认推荐
                            setRecommend(data[0])
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(context, errMsg)
                }

            })
        }

    }
    private fun setRecommend(shop: Shop) {
        HttpUtils.getRetrofit().changeGoodStatus(shop.id ?:"",RECOMMEND_AND_EXPLAIN.RECOMMEND.value).enqueue(object : RetrofitCallback<Boolean>(){
            override fun onSuccess(data: Boolean?) {
                ToastUtils.toast(context,RECOMMEND_AND_EXPLAIN.RECOMMEND.desc+" 成功")
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context,RECOMMEND_AND_EXPLAIN.RECOMMEND.desc+" $errMsg")
            }
        })
    }

    override fun getHeight(): Int {
        return (resources.displayMetrics.heightPixels * 0.6 * (2 / ScreenUtil.HWRatio(
            context!!
        ))).toInt()
    }

    /**
     * Receives the id and the new status whenever a row's recommend or explain state is changed
     * from this dialog.
     */
    interface ChangeGoodStatusListener{
        fun change(becomeId: String?, status: RECOMMEND_AND_EXPLAIN)
    }

}
