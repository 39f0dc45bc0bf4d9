/*
 * Produces an IM login signature on the device from an app id and a key read from system
 * properties. genTestUserSig signs the user id with the fixed seven-day lifetime. genTLSSignature
 * builds the signed text, puts the signature and its fields into JSON, deflates the JSON and
 * encodes the result with base64EncodeUrl.
 */
package com.dranenia.tim

import android.util.Base64
import org.json.JSONObject
import java.util.zip.Deflater
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 在客户端计算腾讯云IM登录用的UserSig，只适合调试：密钥放在客户端会被反编译取走，正式环境应由服务端签发。
 * SDKAPPID和SECRETKEY取自系统属性dranenia.im.sdkappid、dranenia.im.secretkey，没有时用占位值。
 */
object GenerateTestUserSig {

    /**
     * 腾讯云IM应用的SDKAppID。
     */
    @JvmField
    val SDKAPPID: Int = System.getProperty("dranenia.im.sdkappid")?.toIntOrNull() ?: 0

    /**
     * 签名有效期，7天，单位秒。
     */
    private const val EXPIRETIME = 604800L

    /**
     * 计算签名用的密钥。
     */
    private val SECRETKEY: String = System.getProperty("dranenia.im.secretkey") ?: "YOUR_IM_SECRET_KEY"

    fun genTestUserSig(userId: String): String {
        return genTLSSignature(SDKAPPID.toLong(), userId, EXPIRETIME, SECRETKEY)
    }

    /**
     * TLS签名2.0：对标识、SDKAppID、签发时间、有效期做HMAC-SHA256，连同这些字段写成JSON，
     * zlib压缩后用IM的URL安全Base64编码。
     */
    private fun genTLSSignature(sdkappid: Long, userId: String, expire: Long, priKeyContent: String): String {
        // Seconds since the epoch. The same value goes into both the signed text and the JSON, so
        // the two must match.
        val currTime = System.currentTimeMillis() / 1000
        // Each field sits on its own line ending in a newline, in this order; changing the text or
        // the order changes the HMAC.
        val content = "TLS.identifier:" + userId + "\n" +
                "TLS.sdkappid:" + sdkappid + "\n" +
                "TLS.time:" + currTime + "\n" +
                "TLS.expire:" + expire + "\n"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(priKeyContent.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val sig = Base64.encodeToString(mac.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

        val json = JSONObject()
        json.put("TLS.ver", "2.0")
        json.put("TLS.identifier", userId)
        json.put("TLS.sdkappid", sdkappid)
        json.put("TLS.expire", expire)
        json.put("TLS.time", currTime)
        json.put("TLS.sig", sig)

        val deflater = Deflater()
        deflater.setInput(json.toString().toByteArray(Charsets.UTF_8))
        deflater.finish()
        val buffer = ByteArray(2048)
        val compressedLength = deflater.deflate(buffer)
        deflater.end()
        // Only the bytes that deflate wrote are kept before encoding.
        return String(base64EncodeUrl(buffer.copyOf(compressedLength)))
    }

    private fun base64EncodeUrl(input: ByteArray): ByteArray {
        val base64 = Base64.encode(input, Base64.NO_WRAP)
        for (i in base64.indices) {
            // Maps the three Base64 symbols to the URL-friendly set this format uses. For example,
            // "ab+/=" becomes "ab*-_".
            when (base64[i]) {
                '+'.code.toByte() -> base64[i] = '*'.code.toByte()
                '/'.code.toByte() -> base64[i] = '-'.code.toByte()
                '='.code.toByte() -> base64[i] = '_'.code.toByte()
            }
        }
        return base64
    }
}
