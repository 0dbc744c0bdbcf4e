/*
 * Encrypts and decrypts strings with AES. Ciphertext travels as single-line Base64, and each call
 * builds a fresh Cipher through cipher.
 */
package com.xs.wfm.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES/ECB/PKCS5Padding，密钥取 UTF-8 字节补零或截断到 16 字节，密文为 Base64
 */
object AESUtil {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    private fun cipher(mode: Int, key: String) = Cipher.getInstance(TRANSFORMATION).apply {
        // copyOf(16) fixes the key at 16 bytes: a 5-byte key gets 11 zero bytes appended, and a
        // 20-byte key loses its last 4.
        init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8).copyOf(16), "AES"))
    }

    fun encrypt(data: String, key: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    fun decrypt(data: String, key: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
}
