/*
 * Encrypts UTF-8 text to bytes, and decrypts bytes back, with AES in ECB mode and PKCS5 padding. A
 * fresh Cipher is built for each call.
 */
package com.xs.template.utils.encrypt

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 报文对称加密：AES/ECB/PKCS5Padding，16 字节密钥（AES-128），每个请求/返回各用一把随机密钥
 */
object AES {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * The output is padded to a multiple of 16 bytes: 10 plain bytes give 16, and 16 give 32.
     */
    fun encrypt(plain: String, key: ByteArray): ByteArray =
        cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.toByteArray(Charsets.UTF_8))

    fun decrypt(cipher: ByteArray, key: ByteArray): ByteArray =
        cipher(Cipher.DECRYPT_MODE, key).doFinal(cipher)

    /**
     * init throws InvalidKeyException when the key is not 16, 24 or 32 bytes long.
     */
    private fun cipher(mode: Int, key: ByteArray): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply { init(mode, SecretKeySpec(key, "AES")) }
}
