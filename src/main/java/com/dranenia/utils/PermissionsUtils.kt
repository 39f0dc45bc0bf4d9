/*
 * Checks runtime permissions and, when some are missing, asks the system for all of them in one
 * dialog. Each requesting method collects the permissions not yet granted and passes them to
 * requestPermissions with a request code. It then returns false, and returns true only when
 * nothing is missing or, in most methods, below API 23, where permissions are granted at install.
 * A false result means the caller must wait for the Activity's onRequestPermissionsResult with the
 * matching code before going on. Every requesting method casts the context to Activity, so callers
 * must pass one.
 */
package com.dranenia.utils

import android.Manifest.permission
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Holds no mutable state. The request-code fields below are read by callers to match results in
 * onRequestPermissionsResult.
 */
object PermissionsUtils {
    /**
     * 检查储存权限
     */
    fun checkStorage(context: Context?): Boolean {
        // A null context returns false without asking for anything.
        if (context != null) {
            // Below API 23 the method skips all checks and returns true.
            if (Build.VERSION.SDK_INT >= 23) {

                // Only missing permissions are added, so the dialog never asks again for one
                // already granted.
                val permissionList = ArrayList<String>()
                if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.WRITE_EXTERNAL_STORAGE)
                }

                if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.READ_EXTERNAL_STORAGE)
                }

                // Uses the fixed code 100 rather than one of the named codes, so the result
                // handler has to match 100.
                if (permissionList.size != 0) {
                    ActivityCompat.requestPermissions(
                        context as Activity, permissionList.toTypedArray(), 100
                    )
                    // false here means the user has not answered yet, not that the request was
                    // denied.
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * 检查运营商相关信息
     */
    fun checkReadPhoneNumPermission(context: Context?): Boolean {
        // A null context returns false, the same as in checkStorage.
        if (context != null) {
            val permissionList = ArrayList<String>()
            // There is no API 23 guard here. On older devices checkSelfPermission reports
            // install-time grants, so the list stays empty for permissions declared in the
            // manifest.
            if (ActivityCompat.checkSelfPermission(context, permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission.READ_PHONE_STATE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission.READ_SMS)
            }
            // READ_PHONE_NUMBERS exists only from API 26, so it is checked only there.
            if (Build.VERSION.SDK_INT >= 26 && ActivityCompat.checkSelfPermission(context, permission.READ_PHONE_NUMBERS)
                != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission.READ_PHONE_NUMBERS)
            }
            // Shares code 100 with checkStorage and checkNecessaryPermission, so the handler sees
            // one code for all three.
            if (permissionList.size != 0) {
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), 100
                )
                return false
            } else {
                return true
            }
        } else {
            return false
        }
    }

    /**
     * 检查必要权限
     */
    fun checkNecessaryPermission(context: Context?): Boolean {
        // A null context gives false, and below API 23 the method gives true, as in checkStorage.
        if (context != null) {
            if (Build.VERSION.SDK_INT >= 23) {

                // The order of the checks below sets the order of the permissions in the request
                // array and in the result arrays.
                val permissionList = ArrayList<String>()
                if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.WRITE_EXTERNAL_STORAGE)
                }

                if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.READ_EXTERNAL_STORAGE)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.CAMERA)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.RECORD_AUDIO)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.READ_PHONE_STATE)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.ACCESS_WIFI_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.ACCESS_WIFI_STATE)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.ACCESS_NETWORK_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.ACCESS_NETWORK_STATE)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.MODIFY_AUDIO_SETTINGS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.MODIFY_AUDIO_SETTINGS)
                }

                if (ActivityCompat.checkSelfPermission(
                        context, permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.ACCESS_COARSE_LOCATION)
                }

                // isGranted reads the install-unknown-apps state through canRequestPackageInstalls
                // instead of this permission check.
                if (ActivityCompat.checkSelfPermission(context, permission.REQUEST_INSTALL_PACKAGES)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permission.REQUEST_INSTALL_PACKAGES)
                }
                // All missing permissions go out in a single request under code 100.
                if (permissionList.size != 0) {
                    ActivityCompat.requestPermissions(
                        context as Activity, permissionList.toTypedArray(), 100
                    )
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Request codes passed to requestPermissions. Most sit just above 20000; for example,
     * RecordRequsestCode is 20002 and GaoDeRequsestCode is 20004.
     */
    val RecordRequsestCode = 20000 + 2
    val LivePushRequsestCode = 20000 + 3
    val GaoDeRequsestCode = 20000 + 4
    val InstallRequestCode = 20000 + 5
    /**
     * Evaluates to 2006, so handlers should compare against this field rather than a literal.
     */
    val CheckGetLocation = 2000 + 6
    val ReadContact = 20000 + 7
    val ReadPhoneState = 20000 + 8


    /**
     * 检测定位权限(高德地图)
     */
    fun checkLocationPermission(context: Context): Boolean {
        // Below API 23 this method returns true without checking, and it has no null guard, since
        // context is non-null.
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.CHANGE_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.CHANGE_WIFI_STATE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.ACCESS_COARSE_LOCATION)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.ACCESS_FINE_LOCATION)
            }
            if (permissionList.size != 0) {
                // The GaoDeRequsestCode code, 20004, lets the result handler tell location answers
                // apart from the other requests.
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), PermissionsUtils.GaoDeRequsestCode
                )
                return false
            } else {
                return true
            }

        } else {
            return true
        }
    }

    /**
     * Checks only READ_PHONE_STATE, with code 100 and no API-level guard. readPhoneState does the
     * same check but uses its own code.
     */
    fun checkReadPhoneState(context: Context): Boolean {
        val mWritePhoneStatPermission =
            ContextCompat.checkSelfPermission(
                context,
                permission.READ_PHONE_STATE
            )
        if (mWritePhoneStatPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context as Activity, arrayOf(permission.READ_PHONE_STATE), 100)
            return false
        } else
            return true

    }

    /**
     * 是否检测队对应权限已经兼容
     * @param context
     * @param permission
     * @return
     */
    fun checkPersmission(context: Context?, permission: String?): Boolean {
        // A pure check that never requests anything. Below API 23 it returns true, and a null
        // context or permission throws at the !! operator.
        return if (Build.VERSION.SDK_INT < 23) true else ContextCompat.checkSelfPermission(
            context!!, permission!!
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 直播录制权限
     */
    fun checkRecord(context: Context): Boolean {

        // Asks for storage, camera and microphone under RecordRequsestCode, 20002.
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.READ_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.RECORD_AUDIO)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.RECORD_AUDIO)
            }

            // If anything is missing, the request goes out and false comes back. Otherwise the
            // method falls through to true.
            if (permissionList.size != 0) {

                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), PermissionsUtils.RecordRequsestCode
                )
                return false
            }
        }

        return true
    }

    fun checkNotify(context: Context): Boolean {
        // Checks the same four permissions as checkLivePush and uses the same code,
        // LivePushRequsestCode (20003), so the results of both arrive under one code.
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.READ_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.RECORD_AUDIO)
            }
            if (permissionList.size != 0) {
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), PermissionsUtils.LivePushRequsestCode
                )
                return false
            }
        }
        return true
    }

    /**
     * 进入直播
     */
    fun checkLivePush(context: Context): Boolean {

        // Below API 23 the method returns true without checking, like the other context-only
        // checks.
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.READ_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(context, permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.RECORD_AUDIO)
            }
            if (permissionList.size != 0) {
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(),
                    PermissionsUtils.LivePushRequsestCode
                )
                return false
            }
        }
        return true
    }


    /**
     * 检测是否授权权限组
     * @param context
     * @param permissions
     * @return
     */
    fun checkPermissionsGroup(
        context: Context?,
        permissions: Array<String>
    ): Boolean {
        // Stops at the first permission that is not granted. An empty array returns true. Nothing
        // is ever requested.
        for (permission in permissions) {
            if (!checkPersmission(context, permission)) {
                return false;
            }
        }
        return true
    }

    /**
     * 检测安装未知应用的权限
     * @param context
     * @param permission
     */
    fun isGranted(context: Context, permission: String): Boolean {
        // From API 26 this reports whether the app may install unknown apps. The user changes that
        // per-app setting in system settings, not through requestPermissions. Older versions
        // always give true.
        return if (Build.VERSION.SDK_INT >= 26) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    fun checkGetLocation(context: Context): Boolean {

        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()

            // Only fine location is checked, and missing answers come back under CheckGetLocation,
            // which is 2006.
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.ACCESS_FINE_LOCATION)
            }

            if (permissionList.size != 0) {
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), PermissionsUtils.CheckGetLocation
                )
                return false
            }
        }
        return true
    }

    fun checkReadContact(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(context, permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.READ_CONTACTS)
            }
            if (permissionList.size != 0) {
                // Uses ReadContact, 20007, as the request code.
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), PermissionsUtils.ReadContact
                )
                return false
            }
        }
        return true
    }

    fun readPhoneState(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(context, permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(permission.READ_PHONE_STATE)
            }
            if (permissionList.size != 0) {
                // Uses ReadPhoneState, 20008, so this result can be told apart from the code-100
                // phone check in checkReadPhoneState.
                ActivityCompat.requestPermissions(
                    context as Activity, permissionList.toTypedArray(), PermissionsUtils.ReadPhoneState
                )
                return false
            }
        }
        return true
    }
}
