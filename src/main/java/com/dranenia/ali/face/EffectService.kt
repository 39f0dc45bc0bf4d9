package com.dranenia.ali.face

/**
 * Holds the app's identity for the face-effect (beauty) module; App sets it once at start.
 */
object EffectService {
    var appName: String = ""
        private set
    var packageName: String = ""
        private set
    var appKey: String = ""
        private set
    var appVersion: Int = -1
        private set

    @JvmStatic
    fun setAppInfo(appName: String, packageName: String, appKey: String, appVersion: Int) {
        this.appName = appName
        this.packageName = packageName
        this.appKey = appKey
        this.appVersion = appVersion
    }
}
