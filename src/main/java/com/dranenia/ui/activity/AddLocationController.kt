/*
 * Lets the user pick a location for a new entry by showing address tips in a list. On start it
 * asks MapUtils.getNearbyAddress (passing 1000 and 10) for points of interest, puts the first
 * one's title into the search box and requests tips for that text. Every later non-empty edit of
 * the box requests tips as well. Each tip reply refills the shared `list` behind the adapter only
 * while its query still equals the box text. Tapping a row posts a LocationData with the tip's
 * name on the EventBus and closes the screen.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.bean.LocationData
import com.dranenia.ui.adapter.AddLocationAdapter
import com.dranenia.utils.MapUtils
import com.dranenia.utils.NearbyAddressListener
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.SPUtils
import com.dranenia.utils.TipsListener

import kotlinx.android.synthetic.main.activity_add_location.*

import org.greenrobot.eventbus.EventBus

class AddLocationController : BaseController() {

    /**
     * initHeaderMargin runs first so the header is placed before the list and refresh layout are
     * set up.
     */
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.add_location)

        initHeaderMargin()
        initView()
        initRefresh()
    }

    /**
     * Null until initView runs, so every use goes through ?. and does nothing before then.
     */
    var adapter: AddLocationAdapter? = null
    /**
     * The adapter holds this same list, so replies clear and refill it in place rather than
     * swapping in a new list; the rows change only after notifyDataSetChanged.
     */
    var list = arrayListOf<Tip>()

    fun initView() {
        adapter = AddLocationAdapter(list)
        rv.adapter = adapter
        MapUtils.getNearbyAddress(this, 1000, 10, object : NearbyAddressListener {
            override fun addressData(poiResult: PoiResult) {
                // A null or empty result leaves both the search box and the list as they were.
                if (poiResult.pois != null && poiResult.pois.size > 0) {
                    // Nearest POI title, cut to at most 6 characters, becomes the search text
                    var tempPoi = poiResult.pois[0].title
                    if (tempPoi.length > 6) {
                        tempPoi = tempPoi.substring(0, 6)
                    }
                    et_search.text = SpannableStringBuilder(tempPoi)
                    MapUtils.getNearbyAddressByID(
                        this@AddLocationController,
                        tempPoi,
                        SPUtils.district,
                        object : TipsListener {
                            override fun getTips(tips: MutableList<Tip>) {
                                // Drops a late reply: if the user has typed over the seeded title
                                // before the tips arrive, the box text differs from tempPoi and
                                // the list is kept.
                                if (tempPoi != et_search.text.toString()) return
                                list.clear()
                                for (tip in tips) {
                                    list.add(tip)
                                }
                                // The highlight text is set before the notify call, so rows that
                                // are bound again already use the new text.
                                adapter?.sethighLightText(tempPoi)
                                adapter?.notifyDataSetChanged()
                            }

                        }
                    )
                }
            }

        })
    }

    fun initHeaderMargin() {
        // The cast throws if header is not inside a ConstraintLayout. The header is pinned to the
        // top and start of R.id.root and pushed down by the status bar height.
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp?.startToStart = R.id.root
        lp?.topToTop = R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    var currentPage = 1
    var isRferesh = true

    fun initRefresh() {
//将此监听设置给SmartRefreshLayout
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // Load more moves to the next page and clears the refresh flag, while onRefresh below
            // resets the page to 1.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage += 1
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                getClassData()
            }
        })
        // Starts a refresh once on open, which runs onRefresh and through it getClassData.
        refresh.autoRefresh()
    }

    /**
     * Ends both the refresh and the load-more animations at once and reads neither currentPage nor
     * isRferesh.
     */
    fun getClassData() {
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        iv_clear.setOnClickListener {
            et_search.text = SpannableStringBuilder("")
        }
        et_search.addTextChangedListener(object : TextWatcher {
            // The clear icon shows only while there is text; null and empty both hide it.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    iv_clear.visibility = View.GONE
                } else {
                    if (s.isEmpty()) {
                        iv_clear.visibility = View.GONE
                    } else {
                        iv_clear.visibility = View.VISIBLE
                    }
                    // Clearing the box sends no query, so the list keeps the last results.
                    if (s.length > 0) {
                        val query = s.toString()
                        MapUtils.getNearbyAddressByID(
                            this@AddLocationController,
                            query,
                            SPUtils.district,
                            object : TipsListener {
                                override fun getTips(tips: MutableList<Tip>) {
                                    // Same check as for the seeded title: only a reply whose query
                                    // still matches the box may replace the list.
                                    if (query != et_search.text.toString()) return
                                    list.clear()
                                    for (tip in tips) {
                                        list.add(tip)
                                    }
                                    adapter?.sethighLightText(query)
                                    adapter?.notifyDataSetChanged()
                                }

                            }
                        )
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The position indexes `list` directly, which matches the adapter rows because both share
        // that list.
        adapter?.setOnItemClickListener { adapter, view, position ->
            hideSoftInput(this@AddLocationController)
            EventBus.getDefault().post(LocationData(list[position].name))
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_location
    }
}
