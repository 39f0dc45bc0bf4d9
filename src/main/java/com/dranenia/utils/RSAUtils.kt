/*
 * Encrypts text with a built-in Base64 X.509 RSA public key and decrypts with a Base64 PKCS#8
 * private key supplied by the caller. Ciphertext travels as a Base64 string in both directions.
 */
package com.dranenia.utils

import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RSAUtils {

    companion object {
        //公钥
        var publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpC4QMnbTrQOFriJJCCFFWhlruBJThAEBfRk7pRx1jsAhyNVL3CqJb0tRvpnbCnJhrRAEPdgFHXv5A0RrvFp+5Cw7QoFH6O9rKB8+0H7+aVQeKITMUHf/XMXioymw6Iq4QfWd8RhdtM1KM6eGTy8aU7SO2s69Mc1LXefg/x3yw6wIDAQAB"

        @Throws(Exception::class)
        fun decryptByPrivateKey(privateKeyText: String?, text: String?): String {
            // privateKeyText must be the Base64 of a PKCS#8 DER private key, or generatePrivate
            // throws.
            val priPKCS8 = PKCS8EncodedKeySpec(org.apache.commons.codec.binary.Base64.decodeBase64(privateKeyText))

            val kf = KeyFactory.getInstance("RSA")
            val priKey = kf.generatePrivate(priPKCS8)

            val cipher = Cipher.getInstance("RSA")
            cipher.init(Cipher.DECRYPT_MODE, priKey)
            // The plaintext bytes are turned back into a String with the platform default charset.
            return String(cipher.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(text)))
        }

        @Throws(Exception::class)
        fun encryptByPublicKey(text: String): String {
            val x509KeySpec = X509EncodedKeySpec(org.apache.commons.codec.binary.Base64.decodeBase64(publicKey))
            val kf = KeyFactory.getInstance("RSA")
            val pubKey = kf.generatePublic(x509KeySpec)
            // 对数据加密
            val cipher = Cipher.getInstance("RSA")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)

            // The text is encoded with the default charset and encrypted in a single doFinal, so
            // it must fit in one RSA block for this key.
            return org.apache.commons.codec.binary.Base64.encodeBase64String(cipher.doFinal(text.toByteArray()))
        }
    }
}
