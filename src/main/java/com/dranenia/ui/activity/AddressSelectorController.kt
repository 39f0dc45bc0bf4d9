/*
 * Shows a screen where the user picks a hometown in three levels (province, city, district) from a
 * server list, or accepts the device's current location, then hands the choice back and closes.
 * initData fills the first level with getAddress(null) and starts the GPS and permission checks
 * that lead to a location fix. Each tap on a list item fetches that item's children and moves
 * currentIndex forward. The third tap fills chooseLocation and opens the confirm dialog. jump then
 * posts an EventBus event chosen by the "from" extra and finishes.
 */
package com.dranenia.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.FragmentVideoAddressBean
import com.dranenia.bean.LocalLifeLocation
import com.dranenia.bean.Location
import com.dranenia.bean.RecordAddressBean
import com.dranenia.dialog.AddressSelectDialog
import com.dranenia.http.AddressBean
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.AddressAdapter
import com.dranenia.ui.adapter.LetterAdapter
import com.dranenia.ui.fragment.Fragment2
import com.dranenia.utils.LocationListener
import com.dranenia.utils.MapUtils
import com.dranenia.utils.PinyinUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import java.text.Collator
import java.util.Collections
import java.util.Locale
import kotlinx.android.synthetic.main.activity_address_selector.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class AddressSelectorController : BaseController() {

    /**
     * Request code for the location permission request; onRequestPermissionsResult matches on it.
     */
    val BAIDU_READ_PHONE_STATE = 100
    /**
     * Request code for the system location settings screen; onActivityResult matches on it.
     */
    val PRIVATE_CODE = 1315
    /**
     * While true, a missing GPS provider sends the user to settings; it turns false after the
     * first return, so later checks with GPS off do nothing.
     */
    var firstOpenGPS = true

    override fun getLayoutId(): Int {
        return R.layout.activity_address_selector
    }

    var from = ""
    var location = ""
    var chooseLocation: String = ""

    var addressDialog: AddressSelectDialog? = null
    var adapter: AddressAdapter? = null
    var adapterLetter: LetterAdapter? = null
    /**
     * Level being picked: 1 is province, 2 is city, 3 is district.
     */
    var currentIndex = 1
    /**
     * Entries of the level now shown, kept sorted by getAddress.
     */
    var list = ArrayList<AddressBean>()
    /**
     * One initial letter for each named entry in list, in list order, so an index here points at
     * the same row in rv_address.
     */
    var listTemp = ArrayList<String>()
    /**
     * Distinct initials in order of first appearance; the starting "#" is dropped by the first
     * updateLetter.
     */
    var listLetter = arrayListOf("#")

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        tv_title.text = resources.getText(R.string.add_hometown)
        tv_right.text = resources.getText(R.string.jump)
        iv_right.visibility = View.GONE

        initHeaderMargin()

        intent.getStringExtra("from")?.let { from = it }

        adapter = AddressAdapter(list)
        rv_address.adapter = adapter
        adapterLetter = LetterAdapter(listLetter)
        rv_letter.adapter = adapterLetter

        getAddress(null)
        getLocationPermission()
    }

    /**
     * A null parentId loads the top level; otherwise it loads the children of that id. A success
     * replaces list and rebuilds the letter index.
     */
    private fun getAddress(parentId: String?) {
        loading?.show()
        HttpUtils.retrofit.getAddress(parentId).enqueue(object : RetrofitCallback<List<AddressBean>>() {
            override fun onSuccess(data: List<AddressBean>?) {
                loading?.dismiss()
                data?.let {
                    list.clear()
                    // Orders names with Chinese collation rules before they are shown.
                    Collections.sort(it) { o1, o2 -> Collator.getInstance(Locale.CHINA).compare(o1.name, o2.name) }
                    list.addAll(it)
                    updateLetter(list)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                loading?.dismiss()
                // The click handler raises currentIndex right after starting the fetch, so a
                // failed child fetch undoes that step. For example, tapping a province sets the
                // level to 2; if the city fetch fails, the level drops back to 1.
                if (!parentId.isNullOrEmpty() && currentIndex > 1) currentIndex--
            }
        })
    }

    /**
     * Rebuilds listTemp and listLetter from the given entries; entries with a null name get no
     * letter.
     */
    private fun updateLetter(list: ArrayList<AddressBean>) {
        listLetter.clear()
        listTemp.clear()
        list.forEach {
            it.name?.let {
                // This name always gets "C", without asking PinyinUtils.
                if (it.equals("重庆市")) {
                    listTemp.add("C")
                    if (!listLetter.contains("C")) listLetter.add("C")
                } else {
                    val firstSpell = PinyinUtils.getFirstSpell(it)
                    listTemp.add(firstSpell)
                    if (!listLetter.contains(firstSpell)) listLetter.add(firstSpell)
                }
            }
        }
        adapterLetter?.notifyDataSetChanged()
    }

    /**
     * Only the first location fix opens the dialog; later fixes just overwrite location.
     */
    var firstShowDialog = true

    private fun initGaoDeMap() {
        MapUtils.getLocation(this, object : LocationListener {
            override fun getLocation(amapLocation: AMapLocation) {
                location = amapLocation.province + "  " + amapLocation.city + "  " + amapLocation.district
                if (firstShowDialog) {
                    showDialog(amapLocation.province + "  " + amapLocation.city + "  " + amapLocation.district)
                    firstShowDialog = false
                }
            }
        })
    }

    var tempLocation = ""
    /**
     * Shows the dialog only when the text differs from the last one shown. It sets chooseLocation,
     * so confirming sends the located address.
     */
    private fun showDialog(location: String) {
        if (tempLocation != location) {
            tempLocation = location
            chooseLocation = location
            addressDialog?.show()
            addressDialog?.setAddress(location)
        }
    }

    /**
     * 检查GPS与定位权限，满足后开始定位
     */
    fun getLocationPermission() {
        val mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location starts only when the GPS provider is on and, from API 23, the fine location
        // permission is granted.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //已打开GPS
            //6.0以上要检查危险权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，申请权限。
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), BAIDU_READ_PHONE_STATE)
                } else {
                    startLocating()
                }

            } else {
                startLocating()
            }
        } else {
            if (firstOpenGPS) {
                ToastUtils.toast(this, resources.getString(R.string.please_open_GPS))
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                // Coming back from settings triggers onActivityResult, which checks again.
                startActivityForResult(intent, PRIVATE_CODE)
            }
        }

    }

    private fun startLocating() {
        initGaoDeMap()
    }


    /**
     * 给toolbar设置margintop
     */
    fun initHeaderMargin() {
        // Pins the header to the top-start of root and pushes it below the status bar. The cast
        // requires the header's parent to be a ConstraintLayout.
        val header = findViewById<View>(R.id.header)
        val params: ConstraintLayout.LayoutParams = header?.getLayoutParams() as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root
        params.topToTop = R.id.root
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header?.setLayoutParams(params)
    }

    override fun initListener() {
        super.initListener()
        tv_title.setOnClickListener {
            // Reloads with an empty parent id; currentIndex and the labels stay as they are.
            getAddress("")
        }

        iv_left.setOnClickListener { }

        adapterLetter?.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.tv -> {
                    adapterLetter?.checkedPosition(i)
                    // Scrolls to the first entry whose initial matches the tapped letter. For
                    // example, if listTemp is [A, A, C] and "C" is tapped, it scrolls to row 2.
                    rv_address.scrollToPosition(listTemp.indexOf(listLetter[i]))
                }
            }
        }

        tv_right.setOnClickListener {
            // Skipping sends an empty location, or opens MainActivity when no known caller
            // matches.
            chooseLocation = ""
            jump()
        }
        addressDialog = AddressSelectDialog(this, DataBean("1", "2", "3"), object : AddressSelectDialog.AddressSelectListener {
            override fun chooseYes() {
                addressDialog?.dismiss()
                jump()
            }

            // Rejecting the address resets the three labels and the level, then reloads the
            // province list.
            override fun chooseNo() {
                tv_address_province.setTextColor(resources.getColor(R.color.common_color))
                tv_address_city.setTextColor(resources.getColor(R.color.common_color))
                tv_address_country.setTextColor(resources.getColor(R.color.common_color))

                tv_address_province.text = resources.getText(R.string.address_provice)
                tv_address_city.text = resources.getText(R.string.address_city)
                tv_address_country.text = resources.getText(R.string.address_country)

                currentIndex = 1
                getAddress(null)
                chooseLocation = ""
                addressDialog?.dismiss()
            }

        })

        adapter?.setOnItemClickListener { adapter, view, i ->
            if (list.size > i)
                when (currentIndex) {
                    1 -> {
                        tv_address_province.setTextColor(resources.getColor(R.color.text_gray))
                        tv_address_province.text = list[i].name
                        getAddress(list[i].id.toString())
                        currentIndex = 2
                    }
                    2 -> {
                        tv_address_city.setTextColor(resources.getColor(R.color.text_gray))
                        tv_address_city.text = list[i].name
                        getAddress(list[i].id.toString())
                        currentIndex = 3
                    }
                    3 -> {
                        tv_address_country.setTextColor(resources.getColor(R.color.text_gray))
                        tv_address_country.text = list[i].name
                        addressDialog?.show()
                        // Uses the same two-space format as the located address.
                        chooseLocation = "${tv_address_province.text}  ${tv_address_city.text}  ${tv_address_country.text}"
                        addressDialog?.setAddress("${tv_address_province.text}  ${tv_address_city.text}  ${tv_address_country.text}")

                    }
                }
        }
    }

    /**
     * Matches "from" against caller class names and posts one event type for each caller. A
     * Fragment2 caller also gets the value saved to SPUtils; any other value opens MainActivity.
     * The screen always finishes.
     */
    fun jump() {
        if (from == EditInfoController::class.java.simpleName) {
            EventBus.getDefault().post(Location(chooseLocation))
        } else if (from == MainActivity::class.java.simpleName) {
            EventBus.getDefault().post(FragmentVideoAddressBean(chooseLocation))
        } else if (from == RecordController::class.java.simpleName) {
            EventBus.getDefault().post(RecordAddressBean(chooseLocation))
        } else if (from == Fragment2::class.java.simpleName) {
            EventBus.getDefault().post(LocalLifeLocation(chooseLocation))
            SPUtils.chooseLocation = chooseLocation
        } else {
            startActivity<MainActivity>()
        }
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result for the location request resumes locating.
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            startLocating()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Marks the settings trip as done, then checks GPS and permission once more.
        if (requestCode == PRIVATE_CODE) {
            firstOpenGPS = false
            getLocationPermission()
        }
    }
}
