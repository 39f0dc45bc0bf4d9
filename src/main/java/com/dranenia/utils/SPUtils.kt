/*
 * Keeps the signed-in user's profile, login state, location and app flags in Hawk key-value
 * storage. Every property reads or writes its own key on each access, with nothing cached in
 * memory. updateUserInfo copies a server UserInfo into these keys, and deleteAll resets a subset
 * of them on logout. Login state comes from the stored user ID, which reads "0" when absent. Many
 * properties have both a Kotlin property and explicit get/set functions, so their JVM accessor
 * names are renamed to avoid signature clashes. Getters return a fixed default when a key has
 * never been written.
 */
package com.dranenia.utils

import android.text.TextUtils
import com.orhanobut.hawk.Hawk
import com.dranenia.http.Live
import com.dranenia.http.UserInfo

class SPUtils {

    companion object {

        /**
         * A null ID is never "self"; otherwise the ID is compared with the stored userID, so
         * isSelf("0") is true while logged out because the stored value then reads "0".
         */
        fun isSelf(userId: String?) = if (userId == null) false else userID == userId

        /**
         * Writes logout defaults back into each key listed. Keys not assigned here, such as
         * noLive, introduce, userStatus, companyId and the IM fields, keep their stored values
         * after this runs.
         */
        fun deleteAll() {
            token = ""
            birthday = ""
            gender = 0
            headImg = ""
            nickname = "HomeLive"
            // Setting "0" is what makes isLogin false after logout.
            userID = "0"
            phone = ""
            setVerifyId("")
            // Clearing the pushed live makes isNeedGoLive false.
            setPushLive(null)
            userCompanyId = ""
            isVerify(false)
            isSelf("")
            inviteCode = "Please Login"
            isInvite(false)
        }

        /**
         * A null UserInfo writes nothing. For each field, a null value is skipped and the
         * previously stored value is kept, except for the two fields assigned directly.
         */
        fun updateUserInfo(userInfo: UserInfo?) {
            userInfo?.let {
                it.userId?.apply { userID = this }
                it.invitecode?.apply { inviteCode = this }
                it.verifyStatus?.apply { isVerify(this) }
                it.nickname?.apply { nickname = this }
                it.birthday?.apply { birthday = this }
                it.sex?.apply { gender = this }
                it.phone?.apply { phone = this }
                // Assigned directly, but the headImg setter ignores null, so a null image URL
                // still leaves the old value.
                headImg = it.imageurl
                it.token?.apply { token = this }
                it.status?.apply { userStatus = this }
                it.nobroadcasting?.apply { noLive = this }
                // The server's companyId goes into userCompanyId, not into the separate companyId
                // key.
                it.companyId?.apply { userCompanyId = this }
                it.companyName?.apply { companyName = this }
                // Assigned even when null, unlike most fields above, so a missing introduction is
                // passed to the introduce setter as null.
                introduce = it.introduction
            }
        }

        fun setToken(value: String) { token = value }
        /**
         * The explicit setToken(String) has the same JVM signature as this property's default
         * setter. Renaming the setter to "token" avoids that clash, and the same pattern repeats
         * for the other properties below.
         */
        @set:JvmName("token")
        var token: String
            get() = Hawk.get("homeliveToken", "")
            set(value) { Hawk.put("homeliveToken", value) }

        //不能直播字段，1可以直播，0不能
        fun setNoLive(value: Int) { noLive = value }
        @set:JvmName("noLive")
        var noLive: Int
            get() = Hawk.get("nolive", 1)
            set(value) { Hawk.put("nolive", value) }

        //我的简介
        fun setIntroduce(value: String?) { introduce = value }
        @set:JvmName("introduce")
        var introduce: String?
            get() = Hawk.get("introduce", "")
            set(value) { Hawk.put("introduce", value) }

        val isSetHometown: Boolean
            get() = Hawk.get("isSetHometown", false)

        /**
         * Write side of the isSetHometown flag. A property and a function may share a name in
         * Kotlin, and the boolean parameter keeps their JVM signatures apart.
         */
        fun isSetHometown(isSetHometown: Boolean) {
            Hawk.put("isSetHometown", isSetHometown)
        }

        //是否有权限开直播
        val isCanLive: Boolean
            get() = noLive == 1

        /**
         * 登录状态则返回true，否则返回false
         */
        fun isLogin() = isLogin
        /**
         * The Boolean property's default getter would be named isLogin(), which is already taken
         * by the function above, so it is renamed.
         */
        @get:JvmName("isLoginProperty")
        val isLogin: Boolean
            get() = userID != "0"


        fun getPhone() = phone
        fun setPhone(value: String) { phone = value }
        /**
         * Both accessors are renamed because getPhone and setPhone are declared explicitly.
         */
        @get:JvmName("phone") @set:JvmName("phone")
        var phone: String
            get() = Hawk.get("phone", "")
            set(value) { Hawk.put("phone", value) }

        var localLifeLocation: String
            get() = Hawk.get("localLifeLocation", "上海市 浦东新区")
            set(value) { Hawk.put("localLifeLocation", value) }

        var location: String
            get() = Hawk.get("location", "上海市 浦东新区")
            set(value) { Hawk.put("location", value) }

        var IMCustomerId: String
            get() = Hawk.get("imCustomerId", "")
            set(value) { Hawk.put("imCustomerId", value) }

        var IMId: String
            get() = Hawk.get("imId", "")
            set(value) { Hawk.put("imId", value) }

        var IMToken: String
            get() = Hawk.get("imToken", "")
            set(value) { Hawk.put("imToken", value) }

        var password: String
            get() = Hawk.get("password", "123456")
            set(value) { if (TextUtils.isEmpty(value)) Hawk.put("password", "123456")
            else Hawk.put("password", value) }

        fun getUserID() = userID
        fun setUserID(value: String) { userID = value }
        /**
         * An empty value is stored as "0". For example, setUserID("") stores "0", and isLogin then
         * returns false.
         */
        @get:JvmName("userID") @set:JvmName("userID")
        var userID: String
            get() = Hawk.get("homeliveUserID", "0")
            set(value) { if (TextUtils.isEmpty(value)) Hawk.put("homeliveUserID", "0")
            else Hawk.put("homeliveUserID", value) }

        fun getHeadImg() = headImg
        fun setHeadImg(value: String?) { headImg = value }
        @get:JvmName("headImg") @set:JvmName("headImg")
        var headImg: String?
            get() = Hawk.get("headImg", "")
            set(value) {
                // Null is ignored rather than stored, so the previous image URL stays.
                value?.apply { Hawk.put("headImg", this) }
            }

        fun getNickname() = nickname
        fun setNickname(value: String) { nickname = value }
        @get:JvmName("nickname") @set:JvmName("nickname")
        var nickname: String
            get() = Hawk.get("nickname", "HomeLive")
            set(value) { Hawk.put("nickname", value) }

        fun setGender(value: Int) { gender = value }
        @set:JvmName("gender")
        var gender: Int
            get() = Hawk.get("gender", 0)
            set(value) { Hawk.put("gender", value) }

        fun setBirthday(value: String) { birthday = value }
        @set:JvmName("birthday")
        var birthday: String
            get() = Hawk.get("birthday", "请选择出生日期")
            set(value) { Hawk.put("birthday", value) }

        fun setVerifyId(verifyId: String) {
            Hawk.put("VerifyId", verifyId)
        }

        val verfiyId: String
            get() = Hawk.get("VerifyId", "")

        /**
         * True once setVerifyId has stored any non-empty string; deleteAll stores "" and so makes
         * it false.
         */
        val isVerifyId: Boolean
            get() = !TextUtils.isEmpty(verfiyId)

        fun getLatitude() = latitude
        fun setLatitude(value: Double) { latitude = value }
        @get:JvmName("latitude") @set:JvmName("latitude")
        var latitude: Double
            get() = Hawk.get("latitude", 30.5252)
            set(value) { Hawk.put("latitude", value) }

        fun getLongitude() = longitude
        fun setLongitude(value: Double) { longitude = value }
        @get:JvmName("longitude") @set:JvmName("longitude")
        var longitude: Double
            get() = Hawk.get("longitude", 121.5231)
            set(value) { Hawk.put("longitude", value) }

        var province: String
            get() = Hawk.get("province", "上海市")
            set(value) { Hawk.put("province", value) }

        var city: String
            get() = Hawk.get("city", "上海市")
            set(value) { Hawk.put("city", value) }

        var district: String
            get() = Hawk.get("district", "浦东新区")
            set(value) { Hawk.put("district", value) }

        /**
         * True while a Live object is stored under pushLive by setPushLive.
         */
        val isNeedGoLive: Boolean
            get() = livePush != null

        val isNewestVersion: Boolean
            get() = Hawk.get("isNewestVersion", false)

        fun isNewestVersion(isNewest: Boolean) {
            Hawk.put("isNewestVersion", isNewest)
        }

        //选择最近的位置

        var chooseLocation: String
            get() = Hawk.get("chooseLocation", "上海市 浦东新区")
            set(value) { Hawk.put("chooseLocation", value) }

        /**
         * Returns a new empty list when nothing has been saved. A caller adding an entry must
         * assign the updated list back for it to be persisted.
         */
        var searchHistory: List<String>
            get() = Hawk.get("SearchHistory", arrayListOf())
            set(value) { Hawk.put("SearchHistory", value) }

        var searchLifeHistory: List<String>
            get() = Hawk.get("SearchLifeHistory", arrayListOf())
            set(value) { Hawk.put("SearchLifeHistory", value) }

        //是否需要账号认证
        val isVerify: Boolean
            get() = Hawk.get("isVerify", false)

        /**
         * Only userStatus 3 or 4 counts; the default 0 gives false.
         */
        val isEnterpriceClient
            get() = userStatus == 3 || userStatus == 4

        fun setUserStatus(value: Int) { userStatus = value }
        @set:JvmName("userStatus")
        var userStatus: Int
            get() = Hawk.get("userStatus", 0)
            set(value) { Hawk.put("userStatus", value) }

        fun isVerify(isVerify: Boolean) {
            Hawk.put("isVerify", isVerify)
        }

        var fromWho: String
            get() = Hawk.get("fromWho", "5")
            set(value) { Hawk.put("fromWho", value) }

        var deviceToken: String?
            get() = Hawk.get("deviceToken", "")
            set(value) { Hawk.put("deviceToken", value) }

        /**
         * Separate from userCompanyId, which is the key that updateUserInfo and deleteAll write.
         */
        var companyId: String?
            get() = Hawk.get("companyId", "")
            set(value) { Hawk.put("companyId", value) }

        fun setCompanyName(value: String) { companyName = value }
        @set:JvmName("companyName")
        var companyName: String
            get() = Hawk.get("companyName", "")
            set(value) { Hawk.put("companyName", value) }

        fun getAgreePrivacy() = agreePrivacy
        fun setAgreePrivacy(value: Boolean) { agreePrivacy = value }
        @get:JvmName("agreePrivacy") @set:JvmName("agreePrivacy")
        var agreePrivacy: Boolean
            get() = Hawk.get("agreePrivacy", false)
            set(value) { Hawk.put("agreePrivacy", value) }

        fun setPushLive(live: Live?) {
            Hawk.put("pushLive", live)
        }

        /**
         * Read with a null default, so it is null until setPushLive stores a Live.
         */
        val livePush: Live?
            get() = Hawk.get("pushLive", null)

        fun setUserCompanyId(value: String?) { userCompanyId = value }
        @set:JvmName("userCompanyId")
        var userCompanyId: String?
            get() = Hawk.get("userCompanyId", "")
            set(value) { Hawk.put("userCompanyId", value) }

        //登录成功的邀请码
        fun getInviteCode() = inviteCode
        /**
         * Null leaves the stored invite code unchanged.
         */
        fun setInviteCode(value: String?) { value?.let { inviteCode = it } }
        @get:JvmName("inviteCode") @set:JvmName("inviteCode")
        var inviteCode: String
            get() = Hawk.get("inviteCode", "Please Login")
            set(value) { Hawk.put("inviteCode", value) }

        //uuid
        var UUID: String
            get() = Hawk.get("uuid", "")
            set(value) { Hawk.put("uuid", value) }

        /**
         * Write side of the isInvite flag, which deleteAll resets to false.
         */
        fun isInvite(isInvite: Boolean) {
            Hawk.put("isInvite", isInvite)
        }

        //是否点击了邀请码
        val isInvite: Boolean
            get() = Hawk.get("isInvite", false)
    }
}
