/*
 * Lets the user pick a city, as a hometown or as a local-life city, and hands the choice back to
 * whichever screen the "from" extra names. initData inflates a header for the city list, binds
 * adapters to the list fields and starts a refresh that loads areas, index letters, hot cities,
 * the saved hometown and history from the server. In parallel, getLocationPermission checks GPS
 * and permission and then asks for a location fix; the fix fills location, city and code and may
 * open a dialog offering that city. A tap on a hot city, a search result, an alphabetical entry or
 * a "yes" in that dialog all lead to setHomeown, which posts EventBus events and/or saves the
 * hometown on the server, then closes the screen.
 */
package com.dranenia.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.bean.ChooseCityBean
import com.dranenia.bean.DataBean
import com.dranenia.bean.LocalLifeLocation
import com.dranenia.bean.Location
import com.dranenia.dialog.AddressSelectDialog
import com.dranenia.http.AddCityReq
import com.dranenia.http.AddressBean
import com.dranenia.http.Area
import com.dranenia.http.CityListRsp
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SearchCityReq
import com.dranenia.http.SetHometownReq
import com.dranenia.ui.adapter.City1Adapter
import com.dranenia.ui.adapter.CityHotAdapter
import com.dranenia.ui.adapter.LetterAdapter
import com.dranenia.ui.adapter.SearchCityAdapter
import com.dranenia.ui.fragment.Fragment1Hometown
import com.dranenia.ui.fragment.Fragment2
import com.dranenia.utils.LocationListener
import com.dranenia.utils.MapUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class AddressSelector2Controller : BaseController() {
    var tv_your_hometown: TextView? = null
    var tv_your_hometown_hint: TextView? = null
    var tv_currentcity_and_historycity_hint: TextView? = null
    var rv_hot: RecyclerView? = null
    var rv_location_historycity: RecyclerView? = null
    /**
     * Created in initListener; until then showDialog's calls on it do nothing.
     */
    var addressDialog: AddressSelectDialog? = null

    //定位请求码
    val BAIDU_READ_PHONE_STATE = 100
    //GPS请求码
    val PRIVATE_CODE = 1315
    /**
     * Cleared after the user returns from the location settings screen, so a second check with GPS
     * still off does not reopen settings.
     */
    var firstOpenGPS = true
    /**
     * Holds the simple class name of the calling screen. Only three names are matched, in initData
     * and setHomeown; an empty or other value keeps the default title, and setHomeown then does
     * nothing and the screen stays open.
     */
    var from = ""
    /**
     * When true, a location fix does not open the dialog.
     */
    var isChooseCity = false //是否在选择城市 首页和本地生活不需要提示
    /**
     * City name of the latest location fix. initHistoryCity puts it first in the history row, but
     * only if it is already set when the city list loads.
     */
    var location = ""
    var city = ""
    /**
     * Area code of the latest fix; paired with city when the user accepts the dialog.
     */
    var code = ""
    var chooseLocation = ""
    var currentIndex = 1
    /**
     * Backs the alphabetical city list; getCityList clears it and refills it through the adapter.
     */
    var list:ArrayList<Area> = arrayListOf()
    var listHot:ArrayList<AddressBean> = arrayListOf()
    var listHistory:ArrayList<AddressBean> = arrayListOf()
    var listTemp:ArrayList<String> = arrayListOf()
    /**
     * The "#" entry only shows until the first successful load, because updateLetter clears the
     * list and adds one letter per area, so letter i lines up with area i.
     */
    var listLetter:ArrayList<String> = arrayListOf("#")
    var listSearchCity:ArrayList<AddressBean> = arrayListOf()
    var headerView: View? = null
    var adapter: City1Adapter? = null
    var adapterHot: CityHotAdapter? = null
    var adapterHitory: CityHotAdapter? = null
    var adapterLetter: LetterAdapter? = null
    var adapterSearchCity: SearchCityAdapter? = null
    /**
     * Last location text offered in the dialog, used by showDialog to skip repeats.
     */
    var tempLocation = ""
    override fun initData() {
        super.initData()
        initHeaderMargin()
        setStatusBarColorDarkText(true)
        findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.choose_hometown)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        // Inflated with no parent and used as the header row of the city list, so its views are
        // looked up on headerView, not on the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_address_header, null)
        rv_hot = headerView?.findViewById<RecyclerView>(R.id.rv_hot)
        tv_your_hometown_hint = headerView?.findViewById<TextView>(R.id.tv_your_hometown_hint)
        tv_your_hometown = headerView?.findViewById<TextView>(R.id.tv_your_hometown)
        tv_currentcity_and_historycity_hint = headerView?.findViewById<TextView>(R.id.tv_currentcity_and_historycity_hint)
        rv_location_historycity = headerView?.findViewById<RecyclerView>(R.id.rv_location_historycity)
        // The fix arrives through a callback, so it may land before or after the city list loads.
        getLocationPermission()
        intent.getStringExtra("from")?.let {
            from = it
        }
        isChooseCity = intent.getBooleanExtra("isChooseCity",false)
        // Picks the title from the caller; "change city" when choosing a city, "choose hometown"
        // otherwise, and Fragment2 always gets "change city".
        if (from != "") {
            if (from == Fragment1Hometown::class.java!!.getSimpleName()) {
                if (isChooseCity){
                    //选择老家城市
                    findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.change_city)
                }else{
                    //选择老家
                    findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.choose_hometown)
                }
            } else if (from == Fragment2::class.java.getSimpleName()) {
                findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.change_city)
            } else if (from == EditInfoController::class.java!!.getSimpleName()) {
                if (isChooseCity){
                    //选择老家城市
                    findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.change_city)
                }else{
                    //选择老家
                    findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.choose_hometown)
                }
            }
        }
        // These lists are later cleared and refilled in place, then the adapters are notified,
        // rather than given new lists.
        adapter = City1Adapter(list)
        adapter?.setHeaderView(headerView)
        findViewById<RecyclerView>(R.id.rv_city).adapter = adapter
        adapterLetter = LetterAdapter(listLetter)
        findViewById<RecyclerView>(R.id.rv_letter).adapter = adapterLetter
        adapterHot = CityHotAdapter(listHot)
        rv_hot?.adapter = adapterHot
        adapterHitory = CityHotAdapter(listHistory)
        adapterHitory?.setShowType(1)
        rv_location_historycity?.adapter = adapterHitory
        adapterSearchCity = SearchCityAdapter(listSearchCity)
        adapterSearchCity?.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv_search).adapter = adapterSearchCity
        initRefresh()
    }

    /**
     * autoRefresh fires onRefresh, so the first load and every later pull-to-refresh both go
     * through getCityList.
     */
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh)
                .setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        getCityList()
                    }
                })
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    private fun getCityList() {
        // On success with data, rebuilds areas, letters, hot cities, hometown text and history;
        // null data only stops the spinner. finishRefresh runs on both paths so the indicator
        // never stays stuck.
        HttpUtils.getRetrofit().cityList(SPUtils.getUserID()).enqueue(object : RetrofitCallback<CityListRsp>() {
            override fun onSuccess(data: CityListRsp?) {
                if (data != null){
                    // Clearing before addData keeps repeated refreshes from stacking duplicate
                    // areas.
                    list.clear()
                    adapter?.addData(data.areaList)
                    updateLetter(data.areaList)
                    adapter?.notifyDataSetChanged()
                    initHotCity(data.hotCityList)
                    initHome(data.home)
                    initHistoryCity(data.historyCityList)
                }
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                ToastUtils.toast(this@AddressSelector2Controller, errMsg)
            }
        })
    }

    /**
     * Example: location "X" and server history [A, B] give [X, A, B]. The located entry has ids 0
     * and an empty code; if no fix has come in yet, it is left out until the next refresh.
     */
    private fun initHistoryCity(historyCityList: List<AddressBean>?) {
        listHistory.clear()
        if (!TextUtils.isEmpty(location)){
            listHistory.add(0, AddressBean(0, location, 0, ""))
        }
        if (historyCityList != null && historyCityList.isNotEmpty()){
            listHistory.addAll(historyCityList)
        }
        adapterHitory?.notifyDataSetChanged()
    }

    /**
     * A null home or name leaves the hometown text as it was.
     */
    private fun initHome(home: AddressBean?) {
        home?.name?.let {
            tv_your_hometown?.text = it
        }
    }

    /**
     * Replaces the hot-city row with the server list.
     */
    private fun initHotCity(hotCityList: List<AddressBean>) {
        listHot.clear()
        listHot.addAll(hotCityList)
        adapterHot?.notifyDataSetChanged()
    }

    /**
     * Adds one letter per area and keeps duplicates, so the index stays aligned with the city
     * list's positions.
     */
    private fun updateLetter(list: List<Area>) {
        listLetter.clear()
        list.forEach {
            listLetter.add(it.firstLetter)
        }
        adapterLetter?.notifyDataSetChanged()
    }

    /**
     * Stores the fix's city and area code; the dialog text joins province, city and district with
     * two spaces each.
     */
    private fun initGaoDeMap() {
        MapUtils.getLocation(this, object : LocationListener {
            override fun getLocation(amapLocation: AMapLocation) {
                location = amapLocation.city
                city = amapLocation.city
                code = amapLocation.adCode
                if (isChooseCity){
                    //不需要提示
                }else{
                    showDialog(amapLocation.province + "  " + amapLocation.city + "  " + amapLocation.district)
                }
            }

        })
    }

    /**
     * Example: two fixes that both read "P  C  D" open the dialog once, because tempLocation
     * already matches the second time. tempLocation is updated even when addressDialog is still
     * null.
     */
    private fun showDialog(l: String) {
        if (tempLocation != l) {
            tempLocation = l
            chooseLocation = l
            addressDialog?.show()
            addressDialog?.setAddress(l)
        }
    }

    /**
     * With GPS off, the first call shows a toast and opens location settings, and onActivityResult
     * calls back in here. With GPS on, locating starts at once below API 23, or once fine-location
     * permission is held or requested.
     */
    fun getLocationPermission() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {   //开启GPS
            //判断是否为android6.0系统版本，如果是，需要动态添加权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this@AddressSelector2Controller, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {   //缺少定位权限
                    //请求权限
                    ActivityCompat.requestPermissions(this@AddressSelector2Controller,
                            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION), BAIDU_READ_PHONE_STATE)
                } else {  //已有权限
                    startLocating()
                }
            } else {//API 版本在23以下
                startLocating()
            }
        } else {
            if (firstOpenGPS) {
                ToastUtils.toast(this, resources.getString(R.string.please_open_GPS))
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, PRIVATE_CODE)
            }
        }
    }

    private fun startLocating() {
        initGaoDeMap()
    }


    /**
     * Pins the header to the root's top and start and pushes it down by the status bar height, so
     * it sits below the status bar.
     */
    fun initHeaderMargin() {
        val header: View = findViewById<View>(R.id.header)
        val header_params = header.layoutParams as ConstraintLayout.LayoutParams
        header_params.startToStart = R.id.root
        header_params.topToTop = R.id.root
        header_params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = header_params
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_selector2
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_title).setOnClickListener {

        }
        findViewById<ImageView>(R.id.iv_left).setOnClickListener{
            finish()
        }
        // Scrolls to i + 1 because the header takes adapter position 0. Example: tapping the
        // letter at index 2 brings the area at list position 3 to the top.
        adapterLetter?.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tv){
                adapterLetter?.checkedPosition(i)
                val mLayoutManager = findViewById<RecyclerView>(R.id.rv_city).layoutManager as LinearLayoutManager?
                mLayoutManager!!.scrollToPositionWithOffset(i+1, 0)
            }
        }
        adapterHot?.setOnItemClickListener { adapter, view, i ->
            setHomeown(listHot[i])
        }
        adapterSearchCity?.setOnItemClickListener { adapter, view, i ->
            setHomeown(listSearchCity[i])
        }

        // "Yes" saves city and code from the latest fix, not the text shown in the dialog.
        addressDialog = AddressSelectDialog(this, DataBean("1", "2", "3"), object : AddressSelectDialog.AddressSelectListener {
            override fun chooseYes() {
                addressDialog?.dismiss()
                setHomeown(AddressBean(0, city, 0, code))
            }

            override fun chooseNo() {
                addressDialog?.dismiss()
            }
        })
        adapter?.setListener(object : City1Adapter.ChooseCityListener {
            override fun choose(city: AddressBean) {
                setHomeown(city)
            }
        })
        // On the keyboard's search action, shows the results list and queries the trimmed text;
        // returning true consumes the action.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    findViewById<RecyclerView>(R.id.rv_search).visibility = View.VISIBLE
                    val search = findViewById<EditText>(R.id.et_search).text
                    getSearchCity(search.trim().toString())
                    return true
                }
                return false

            }


        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Emptying the field only hides the results list; old results stay in listSearchCity.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length<=0){
                    findViewById<RecyclerView>(R.id.rv_search).visibility = View.GONE
                }
            }

        })
    }

    /**
     * A null or empty result leaves the previous results on screen; only a non-empty list replaces
     * them.
     */
    private fun getSearchCity(keyword: String) {
        HttpUtils.getRetrofit().searchCity(SearchCityReq(keyword)).enqueue(object : RetrofitCallback<List<AddressBean>>() {

            override fun onSuccess(data: List<AddressBean>?) {
                if (data!=null&&data.isNotEmpty()){
                    listSearchCity.clear()
                    listSearchCity.addAll(data)
                    adapterSearchCity?.notifyDataSetChanged()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@AddressSelector2Controller, errMsg)
            }


        })
    }

    /**
     * Location starts once the BAIDU_READ_PHONE_STATE request returns.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            startLocating()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The user may or may not have turned on GPS in settings, so the whole check runs again,
        // this time without reopening settings.
        if (requestCode == PRIVATE_CODE) {

            //由于不确定用户从设置界面返回后，是否已经赋予权限，因此需要再次进行权限检查
            firstOpenGPS = false
            getLocationPermission()
        }
    }

    /**
     * For Fragment1Hometown, records the city in history, then either posts ChooseCityBean and
     * Location at once when a hometown is already set, or saves it with setHome first. For
     * Fragment2, only LocalLifeLocation is posted. For EditInfoController, setHome runs and both
     * events follow on success. Every matched path finishes the screen, including after a failed
     * request.
     */
    fun setHomeown(address: AddressBean){
        if (from == Fragment1Hometown::class.java!!.getSimpleName()) {
            setHistorySearchCity(address)
            if (SPUtils.isSetHometown) {
                EventBus.getDefault().post(ChooseCityBean(address))
                EventBus.getDefault().post(Location(address.name))
                finish()
            } else {
                HttpUtils.getRetrofit().setHome(SetHometownReq(address.code, address.name,SPUtils.getUserID())).enqueue(object : RetrofitCallback<Any>() {

                    override fun onSuccess(data: Any?) {
                        // from still names Fragment1Hometown here, so only this first branch posts
                        // anything.
                        if (from == Fragment1Hometown::class.java!!.getSimpleName()) {
                            EventBus.getDefault().post(ChooseCityBean(address))
                        } else if (from == Fragment2::class.java!!.getSimpleName()) {

                        } else if (from == EditInfoController::class.java!!.getSimpleName()) {

                        }
                        finish()
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@AddressSelector2Controller, errMsg)
                        finish()
                    }


                })
            }
        } else if (from == Fragment2::class.java!!.getSimpleName()) {
            EventBus.getDefault().post(LocalLifeLocation(address.name))
            finish()
        } else if (from == EditInfoController::class.java!!.getSimpleName()) {
            HttpUtils.getRetrofit().setHome(SetHometownReq(address.code, address.name,SPUtils.getUserID())).enqueue(object : RetrofitCallback<Any>() {

                // Here from is EditInfoController, so the third branch posts both events before
                // the screen closes.
                override fun onSuccess(data: Any?) {
                    if (from == Fragment1Hometown::class.java!!.getSimpleName()) {
                        EventBus.getDefault().post(ChooseCityBean(address))
                    } else if (from == Fragment2::class.java!!.getSimpleName()) {

                    } else if (from == EditInfoController::class.java!!.getSimpleName()) {
                        EventBus.getDefault().post(ChooseCityBean(address))
                        EventBus.getDefault().post(Location(address.name))
                    }
                    finish()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@AddressSelector2Controller, errMsg)
                    finish()
                }


            })
        }
    }

    /**
     * Sends the chosen city to the server's history list; setHomeown does not wait for the reply
     * and may already be finishing the screen. Success is ignored and failure shows a toast.
     */
    private fun setHistorySearchCity(address: AddressBean){
        HttpUtils.getRetrofit().addCity(AddCityReq(address.code,address.name,SPUtils.getUserID())).enqueue(object : RetrofitCallback<Any>(){
            override fun onSuccess(data: Any?) {

            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@AddressSelector2Controller, errMsg)
            }

        })
    }
}
