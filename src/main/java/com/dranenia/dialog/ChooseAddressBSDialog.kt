/*
 * Lets the user pick a province, then a city, then a district in a bottom sheet, loading each
 * level from the server by the id of the parent row tapped, with an empty id for the top level.
 * onCreate starts the first load, while onCreateView builds the lists and listeners. Each
 * successful response refills the shared list, sorts it, rebuilds the letter index and only then
 * moves currentIndex to the level held in pendingIndex. Tapping a letter scrolls the main list to
 * the first row with that initial. Confirm packs the three ids and shown names into an AddAddress,
 * passes it to the listener and closes the dialog.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.http.AddAddress
import com.dranenia.http.AddressBean
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.AddressAdapter
import com.dranenia.ui.adapter.LetterAdapter
import com.dranenia.utils.PinyinUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import java.text.Collator
import java.util.Collections
import java.util.Locale

class ChooseAddressBSDialog(var chooseAddressListener: ChooseAddressListener) : BaseBSDialog() {

    lateinit var rootView: View
    lateinit var emptyView: View
    lateinit var tv_confirm: TextView


    lateinit var rv: RecyclerView
    lateinit var rv_letter: RecyclerView
    lateinit var rv_address: RecyclerView
    lateinit var tv_address_province: TextView
    lateinit var tv_address_city: TextView
    lateinit var tv_address_country: TextView


    var currentIndex = 1    //当前选择位置
    /**
     * Level that currentIndex takes when the next response arrives. It is kept apart so that a tap
     * made before the children load is still handled at the old level.
     */
    private var pendingIndex = 1
    /**
     * Parent id of the latest request. After tapping province A and then B, only the response for
     * B's id passes the check in onSuccess.
     */
    private var requestedParentId = ""
    var adapter: AddressAdapter? = null
    /**
     * Rows of the current level, held by AddressAdapter by reference, so the list is cleared and
     * refilled in place and never replaced.
     */
    var list: ArrayList<AddressBean> = ArrayList()
    /**
     * Initial of each row in list, in the same order, used to find where a letter's rows start.
     */
    var listTemp: ArrayList<String> = ArrayList()

    var adapterLetter: LetterAdapter? = null
    /**
     * Distinct initials in order of first appearance; updateLetter clears this starting entry.
     */
    var listLetter: ArrayList<String> = ArrayList(listOf("#"))

    var provinceId = ""
    var cityId = ""
    var distictId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    /**
     * Resets both levels to 1 and requests the top level with an empty parent id.
     */
    private fun initData() {
        currentIndex = 1
        pendingIndex = 1
        getAddress("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_choose_address, container)
        initView()
        initListener()
        return rootView
    }

    private fun initView() {
        emptyView = layoutInflater.inflate(R.layout.layout_no_data_shop, null)

        rv = rootView.findViewById(R.id.rv)
        rv_letter = rootView.findViewById(R.id.rv_letter)
        tv_confirm = rootView.findViewById(R.id.tv_confirm)

        tv_address_province = rootView.findViewById(R.id.tv_address_province)
        tv_address_city = rootView.findViewById(R.id.tv_address_city)
        tv_address_country = rootView.findViewById(R.id.tv_address_country)


        adapter = AddressAdapter(list).apply {
            setEmptyView(emptyView)
        }
        rv.adapter = adapter


        adapterLetter = LetterAdapter(listLetter)
        rv_letter.adapter = adapterLetter
    }

    private fun initListener() {
        // Handled by currentIndex. Levels 1 and 2 record the choice, disable confirm and load the
        // children. Level 3 only records the district and enables confirm.
        adapter?.setOnItemClickListener { _, _, position ->
            when (currentIndex) {
                1 -> {
                    tv_address_province.setTextColor(resources.getColor(R.color.text_gray))
                    tv_address_province.text = list[position].name
                    provinceId = list[position].id.toString()
                    tv_confirm.isEnabled = false
                    getAddress(list[position].id.toString())
                    // The level moves on in onSuccess, when the child rows replace the current
                    // list.
                    pendingIndex = 2
                }
                2 -> {
                    tv_address_city.setTextColor(resources.getColor(R.color.text_gray))
                    tv_address_city.text = list[position].name
                    cityId = list[position].id.toString()
                    tv_confirm.isEnabled = false
                    getAddress(list[position].id.toString())
                    // enqueue is asynchronous, so this is set before onSuccess reads it.
                    pendingIndex = 3
                }
                3 -> {
                    tv_address_country.setTextColor(resources.getColor(R.color.text_gray))
                    tv_address_country.text = list[position].name
                    distictId = list[position].id.toString()
                    tv_confirm.isEnabled = true
                }
            }
        }


        adapterLetter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv -> {
                    adapterLetter?.checkedPosition(position)
                    //计算要移动到第几个item
                    var isRight = -1
                    // The first match is the topmost row with that initial.
                    for (i in listTemp.indices) {
                        if (listTemp[i] == listLetter[position]) {
                            isRight = i
                            break
                        }
                    }
                    rv.scrollToPosition(isRight)
                }
            }
        }

        tv_confirm.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Ids come from the fields and names from the header texts, so both reflect
                    // the last row tapped at each level.
                    val addAddress = AddAddress(
                        userid = SPUtils.getUserID(),
                        province = provinceId,
                        provinceCN = tv_address_province.text.toString(),
                        city = cityId,
                        cityCN = tv_address_city.text.toString(),
                        district = distictId,
                        districtCN = tv_address_country.text.toString()
                    )

                    chooseAddressListener.choose(addAddress)
                    dismiss()
                }
            }
        )

    }


    private fun getAddress(parentId: String) {
        requestedParentId = parentId
        HttpUtils.retrofit.getAddress(parentId)
            .enqueue(object : RetrofitCallback<List<AddressBean>>() {
                override fun onSuccess(data: List<AddressBean>?) {
                    if (parentId != requestedParentId) return
                    // A null body leaves both the rows and the level unchanged.
                    data?.let {
                        // Advancing here rather than on tap keeps the level in step with the rows
                        // on screen.
                        currentIndex = pendingIndex
                        list.clear()
                        //按注音排序
                        Collections.sort(it) { o1, o2 ->
                            Collator.getInstance(Locale.CHINA).compare(
                                o1.name, o2.name
                            )
                        }
                        list.addAll(it)
                        updateLetter(list)
                        adapter?.notifyDataSetChanged()
                    }
                }

                // The level is left as it was, so tapping another row at the same level sends a
                // new request.
                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(context, errMsg)
                }
            })
    }

    /**
     * Runs after each load so that the index matches the new rows. The name 重庆市 always maps to C,
     * whatever PinyinUtils would return for it.
     */
    private fun updateLetter(list: ArrayList<AddressBean>) {
        listLetter.clear()
        listTemp.clear()

        list.forEach {
            it.name?.let { name ->
                //重庆市的首字母固定归到C
                if (name == "重庆市") {
                    listTemp.add("C")
                    if (!listLetter.contains("C")) {
                        listLetter.add("C")
                    }
                } else {
                    val firstSpell = PinyinUtils.getFirstSpell(name)
                    listTemp.add(firstSpell)
                    if (!listLetter.contains(firstSpell)) {
                        listLetter.add(firstSpell)
                    }
                }
            }
        }

        adapterLetter?.notifyDataSetChanged()
    }

    override fun getHeight(): Int {
        // The height is 60% of the screen scaled by 2 over ScreenUtil.HWRatio. For example, a
        // ratio of 2 on a 2000 px screen gives 1200 px.
        return (resources.displayMetrics.heightPixels * 0.6 * (2 / ScreenUtil.HWRatio(context!!)))
            .toInt()
    }


    /**
     * Receives the finished selection when confirm is tapped.
     */
    interface ChooseAddressListener {
        fun choose(address: AddAddress?)
    }
}
