/*
 * Reads device facts: manufacturer, model, brand, whether an on-screen navigation bar is shown,
 * and telephony identifiers. The identifier methods depend on READ_PHONE_STATE being granted and
 * otherwise return fixed strings. The navigation-bar check lets a system property override a
 * framework resource.
 */
package com.dranenia.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import android.content.Context

class DeviceUtil {

    companion object{

        fun isHUAWEI(): Boolean {
             // 华为
            return android.os.Build.MANUFACTURER.equals("HUAWEI")
        }

        /**
         * 返回设备是否有虚拟导航栏
         */
        fun checkDeviceHasNavigationBar(context: Context): Boolean {
            var hasNavigationBar = false
            try {
                    val rs = context.resources
                    // An id of 0 means the framework resource is absent, so the result stays false
                    // unless the property below sets it.
                    val id : Int = rs.getIdentifier("config_showNavigationBar", "bool", "android")
                    if (id>0){
                        hasNavigationBar = rs.getBoolean(id)
                    }
                    // SystemProperties is reached by reflection because it is not public API. "1"
                    // means hardware keys and so no bar, "0" forces a bar, and any other value
                    // keeps the resource's answer. An exception at any step keeps the value set
                    // before it.
                    var systemPropertiesClass = Class.forName("android.os.SystemProperties")
                    var m = systemPropertiesClass.getMethod("get", String::class.java)
                    var navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
                    if ("1" == navBarOverride){
                        hasNavigationBar = false
                    }else if ("0" == navBarOverride){
                        hasNavigationBar = true
                    }
            }catch (e : Exception){

            }
            return hasNavigationBar
        }



        /**
         * 获取设备的序列号
         */
        fun getSerialNumber(context : Context):String{
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Below API 26 or without READ_PHONE_STATE, the literal string "null" is returned.
            if (Build.VERSION.SDK_INT >= 26 && ActivityCompat.checkSelfPermission(context,  Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.imei
            }
            return "null"
        }

        fun getIMEI(context : Context):String{
            // This value is returned unchanged when the permission check fails.
            var deviceIds = "SERIAL"

            if (PermissionsUtils.checkReadPhoneState(context)){//有READ_PHONE_STATE权限
                var telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                try {
                    // getImei(int) is looked up reflectively and called for slots 0 and 1.
                    var method = telephonyManager.javaClass.getMethod("getImei", Int::class.javaPrimitiveType)
                    var imei1 = method.invoke(telephonyManager, 0) as String
                    var imei2 : String


                        imei2 = method.invoke(telephonyManager, 1) as String? ?: ""
                    if (TextUtils.isEmpty(imei2)){
                        deviceIds = imei1
                    }else{
                        if (!TextUtils.isEmpty(imei1)) {
                            // When both slots report ids, the lexicographically smaller one is
                            // taken, so the result does not depend on which slot holds which.
                            deviceIds = if (imei1.compareTo(imei2) > 0) imei2 else imei1
                        } else {
                            deviceIds = ""
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the reflective lookup, call or cast throws, the plain device id is used
                    // instead.
                    deviceIds = telephonyManager.getDeviceId()
                }
            }
            return deviceIds
        }


    /**
     * 获取设备型号
     */
         fun getSystemModel(): String {
                return android.os.Build.MODEL
         }

    /**
     * 获取手机品牌
     * @return
     */
          fun getSystenBrand(): String {
        return android.os.Build.BRAND
        }


    }

}
