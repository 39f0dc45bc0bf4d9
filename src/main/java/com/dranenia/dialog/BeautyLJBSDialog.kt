/*
 * Shows a bottom sheet of filter names and reports the picked one through a sticky event.
 * setFilters supplies the names and setBeautyMYPosition the preselected index, and initView hands
 * both to BeautyLJAdapter when the view is created. setFilters replaces the field rather than
 * refilling a list, so names set after the view exists do not reach the adapter. A tap checks the
 * row and posts BeautyLJLevel with the row index and an EffectFilter built from that name.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideosdk.common.struct.effect.EffectFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenia.R
import com.dranenia.bean.BeautyLJLevel
import com.dranenia.bean.DataBean
import com.dranenia.ui.adapter.BeautyLJAdapter
import com.dranenia.utils.ScreenUtil

import org.greenrobot.eventbus.EventBus

class BeautyLJBSDialog : BaseBSDialog() {

    var data: DataBean? = null
    lateinit var rv: RecyclerView
    var adapter: BeautyLJAdapter? = null
    lateinit var rootView: View
    var list: List<String>? = null

    /**
     * Preselected row, copied into the adapter by initView; change it through setBeautyMYPosition.
     */
    var position = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_beauty_lj, container)
        initView()
        initListener()

        return rootView
    }

    private fun initData() {

    }


    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        adapter = BeautyLJAdapter(list)
        adapter?.choosePosition = position
        rv.adapter = adapter
    }

    private fun initListener() {
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                this@BeautyLJBSDialog.adapter?.setChecked(i)
                list?.let {
                    // Sticky, so a subscriber registered after the tap still gets the last choice;
                    // if no filters were set, only the check moves and nothing is posted.
                    EventBus.getDefault().postSticky(BeautyLJLevel(i, EffectFilter(it[i])))
                }
            }
        })
    }


    override fun getHeight(): Int {
        // Example: on a 2000 px tall screen where HWRatio gives 2, this is 2000 × 0.2 × 1 = 400
        // px; context!! throws if the dialog is not attached.
        return (resources.displayMetrics.heightPixels * 0.2 * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }


    fun setBeautyMYPosition(position: Int) {
        this.position = position
        adapter?.choosePosition = position
    }

    fun setFilters(filters: List<String>?) {
        list = filters
    }
}
