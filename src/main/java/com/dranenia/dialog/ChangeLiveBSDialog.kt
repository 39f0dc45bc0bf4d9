/*
 * Shows a bottom sheet of live streams and hands the tapped one to a callback. The caller passes
 * the callback to the constructor, fills the list with setData and opens the sheet with
 * show(selectedId, …). When the view is created, initView looks for the stream whose id matches
 * selectedId and highlights it, or highlights the row in choosePosition if none matches. A tap on
 * a stream calls the callback and closes the sheet, and the cancel icon closes it without a
 * choice.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenia.R
import com.dranenia.http.Live
import com.dranenia.ui.adapter.LiveChangeAdapter
import com.dranenia.utils.ScreenUtil

class ChangeLiveBSDialog( var changCallback: ChangeLiveStreamCallback? = null) : BaseBSNullBgDialog() {

    lateinit var rv: RecyclerView
    var adapter: LiveChangeAdapter? = null
    lateinit var rootView: View
    var list: ArrayList<Live> = arrayListOf()
    /**
     * Stays 0 when no id matches, so the first row is then highlighted.
     */
    var choosePosition = 0
    lateinit var iv_cancel: ImageView
    var selectedId=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the framework after its activity was recreated: the list and callback are gone.
        if (changCallback == null) dismiss()
    }

    /**
     * Linear scan that stops at the first match, so with duplicate ids the earliest row wins; no
     * match leaves choosePosition as it was.
     */
    private fun setChooseId(selectId:String) {
        for(i in 0 until list.size) {
            if(list[i].id.equals(selectId)) {
                adapter?.setChoosePosition(i)
                choosePosition = i
                break
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_live_change, container)
        initView()
        initListener()
        return rootView
    }

    fun show(
        selectedId: String?,
        supportManagerFragment: FragmentManager,
        tag: String
    ) {
        // A null id keeps whatever was stored before, so a reused instance keeps its old
        // selection.
        if (selectedId != null) {
            this.selectedId = selectedId
        }
        // The id is stored before the base show, so it is in place when onCreateView later runs
        // initView.
        super.show(supportManagerFragment, tag)
    }


    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        iv_cancel = rootView.findViewById(R.id.iv_cancel)
        adapter = LiveChangeAdapter(list)
        setChooseId(selectedId)
        // Repeats the match setChooseId already applied, but also covers the no-match case by
        // applying the current choosePosition.
        adapter?.setChoosePosition(choosePosition)
        rv.adapter = adapter
    }

    /**
     * Refills the existing list in place rather than replacing the field, so the instance given to
     * LiveChangeAdapter stays the one read by setChooseId and by item clicks.
     */
    fun setData(tempList: List<Live>) {
        list.clear()
        list.addAll(tempList)
    }

    private fun initListener() {
        iv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The callback runs before dismiss, with the Live object at the tapped index.
                changCallback?.changLive(list[i])
                dismiss()
            }
        })
    }


    override fun getHeight(): Int {
        // Example: a 2000 px screen where HWRatio gives 2 yields 2000 × 0.6 × 1 = 1200 px;
        // context!! throws if not attached.
        return (resources.displayMetrics.heightPixels * 0.6 * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }

    interface ChangeLiveStreamCallback {
        /**
         * Declared nullable, though this dialog only passes an entry taken from its list.
         */
        fun changLive(live:Live?)
    }

}
