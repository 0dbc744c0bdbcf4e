/*
 * Runs RSA with PKCS#1 padding using the key in publicKey. Every call parses that key from Base64
 * X.509 form and builds a new Cipher, so a changed key applies to the next call.
 */
package com.xs.template.utils.encrypt

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * 服务端公钥的 RSA 运算（RSA/ECB/PKCS1Padding，2048 位密钥，每块 256 字节）：
 * 用公钥加密请求的 AES 密钥，用公钥解开返回报文头部由服务端私钥加密的密钥块
 */
object RSA {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /**
     * 服务端公钥（Base64 编码的 X.509 格式），由 UenMoshiConverterFactory 按 HttpConfig 设置
     */
    var publicKey: String = ""

    /**
     * With a 2048-bit key, the input can be at most 245 bytes and the output is 256 bytes; a
     * 16-byte AES key becomes one 256-byte block.
     */
    fun encryptByPublicKey(data: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE).doFinal(data)

    /**
     * Decrypt mode with the public key recovers data that the matching private key encrypted. The
     * block must be exactly the key length.
     */
    fun decryptByPublicKey(block: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(block)

    private fun cipher(mode: Int): Cipher {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        return Cipher.getInstance(TRANSFORMATION).apply { init(mode, key) }
    }
}
