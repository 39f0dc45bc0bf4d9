/*
 * Shows a bottom sheet of six fixed levels and reports the picked one through a sticky event.
 * initView builds BeautyMYAdapter from the level list and preselects position, which
 * setBeautyMYPosition can change before or after the view exists. A tap on index 10 opens
 * VideoMusicController instead of changing the level. Any other tap checks the row and posts
 * BeautyMYLevel with the index and the scaled value.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenia.R
import com.dranenia.bean.BeautyMYLevel
import com.dranenia.bean.DataBean
import com.dranenia.ui.activity.VideoMusicController
import com.dranenia.ui.adapter.BeautyMYAdapter
import com.dranenia.utils.ScreenUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class BeautyMYBSDialog : BaseBSNullBgDialog() {

    var data: DataBean? = null
    lateinit var rv: RecyclerView
    var adapter: BeautyMYAdapter? = null
    lateinit var rootView: View
    /**
     * Row index and level value are equal here, so the posted values run from 0 to 100; tapping
     * row 3 posts BeautyMYLevel(3, 60).
     */
    var list = arrayListOf(0, 1, 2, 3, 4, 5)
    /**
     * Default preselects level 4, which posts as 80 once tapped.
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
        rootView = inflater.inflate(R.layout.dialog_beauty_my, container)
        initView()
        initListener()

        return rootView
    }

    private fun initData() {

    }


    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        adapter = BeautyMYAdapter(list)
        adapter?.choosePosition = position
        rv.adapter = adapter
    }

    private fun initListener() {
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if(i == 10) {
                    // Opens the screen and leaves the checked row and the posted level unchanged.
                    context?.startActivity<VideoMusicController>()
                }else {
                    this@BeautyMYBSDialog.adapter?.setChecked(i)
                    // The posted level is the item value scaled by 20
                    EventBus.getDefault().postSticky(BeautyMYLevel(i, list[i] * 20))
                }
            }
        })
    }


    override fun getHeight(): Int {
        // Same sizing as the other beauty sheet: a 2000 px screen with HWRatio 2 gives 400 px.
        return (resources.displayMetrics.heightPixels * 0.2 * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }


    fun setBeautyMYPosition(position:Int) {
        // Stored for initView if the view is not built yet, and pushed to the adapter if it is.
        this.position = position
        adapter?.choosePosition = position
    }

}
