/*
 * Shows a list of companies fetched from the server and lets the user pick one, which is handed
 * back to the caller. initData hands the shared lists to both adapters and then calls getCompany.
 * On success the companies are sorted by name, updateLetter rebuilds the letter index, and the
 * rows are passed to the company adapter. listTemp holds one initial per named company in list
 * order and listLetter holds each distinct initial once, so a tapped letter can be mapped back to
 * a row position.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dranenia.R
import com.dranenia.bean.NullReq
import com.dranenia.http.Company
import com.dranenia.http.CompanyRsp
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.LetterAdapter
import com.dranenia.ui.adapter.TextCompanyAdapter
import com.dranenia.utils.PinyinUtils
import com.dranenia.utils.ScreenUtil

import java.util.Collections

class ChooseCompanyController : BaseController() {

    /**
     * Rows behind the company list; the item click reads list[position], so this list must match
     * what the adapter shows.
     */
    var list : ArrayList<Company> = ArrayList()
    var listTemp : ArrayList<String> = ArrayList()      //全部首字母
    var listLetter : ArrayList<String> = arrayListOf("#")  //筛选首字母
    var adapter : TextCompanyAdapter? = null
    var adapterLetter : LetterAdapter? = null

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.choose_company)
        initHeaderMargin()

        // Adapters are created before getCompany runs, so they hold the same list objects that the
        // callback and updateLetter later fill.
        adapter = TextCompanyAdapter(list)
        findViewById<RecyclerView>(R.id.rv_company).adapter = adapter
        adapterLetter = LetterAdapter(listLetter)
        findViewById<RecyclerView>(R.id.rv_letter).adapter = adapterLetter
        getCompany()
    }

    private fun getCompany(){
        HttpUtils.retrofit.getCompany(NullReq()).enqueue(object : RetrofitCallback<CompanyRsp>() {
            override fun onSuccess(data: CompanyRsp?) {
                data?.let {
                    it.dataList?.let {
                            // Sorted by companyName before the letters are built, so listLetter
                            // follows the sorted order. A company with a null name comes first.
                            dataList -> Collections.sort(dataList, Comparator { obj1, obj2 ->
                                compareValues(obj1?.companyName, obj2?.companyName)
                            })

                        // Letters are built before the rows are added. Their order is the order of
                        // first appearance in the name-sorted list, which follows plain string
                        // comparison of the names, not alphabetical order of the initials.
                        updateLetter(dataList)
                        adapter?.addData(dataList)
                    }
                }
            }

            // A failed request leaves both lists as they were, so no rows are shown and nothing is
            // retried.
            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    private fun updateLetter(listData: List<Company>){
        // Clearing both lists drops the starting "#" once data arrives and keeps a repeated call
        // from adding letters twice.
        listLetter.clear()
        listTemp.clear()
        for (name in listData){
            // A company with a null name gets no entry in listTemp or listLetter.
            name.companyName?.apply {
                // This exact name does not go through PinyinUtils and is always filed under "C".
                if (this == "重庆市"){
                    listTemp.add("C")
                    if (!listLetter.contains("C")){
                        listLetter.add("C")
                    }
                }else{
                    val firstSpell = PinyinUtils.getFirstSpell(this)
                    listTemp.add(firstSpell)
                    // Each initial is kept once; names with initials B, C, B give listTemp [B, C,
                    // B] and listLetter [B, C].
                    if (!listLetter.contains(firstSpell)){
                        listLetter.add(firstSpell)
                    }
                }
            }
        }
        adapterLetter?.notifyDataSetChanged()
    }

    fun initHeaderMargin(){
        val params = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root
        params.topToTop = R.id.root
        // The top margin equals the status bar height, and the constraints pin the header to the
        // root's top and start edges.
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = params
    }

    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.tv_title).setOnClickListener {  }

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        adapterLetter?.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.tv -> {
                    // Marks the tapped letter as checked in the letter adapter.
                    adapterLetter?.checkedPosition(position)
                    // first company whose initial matches the chosen letter, -1 if none
                    var index = -1
                    for ((i, letter) in listTemp.withIndex()){
                        if (letter == listLetter[position]){
                            index = i
                            break
                        }
                    }
                    // With listTemp [B, C, B] and the letter C tapped, index is 1, so the list
                    // scrolls to the second row.
                    findViewById<RecyclerView>(R.id.rv_company).smoothScrollToPosition(index)
                }
            }
        }

        adapter?.setOnItemClickListener { _, _, position ->
            val company = list[position]
            // The chosen Company goes onto this screen's own intent under the key "company" and is
            // returned with result code 200011.
            intent.putExtra("company",company)
            setResult(200011,intent)
            finish()
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_company
    }

}
