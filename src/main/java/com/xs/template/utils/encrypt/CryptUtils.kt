/*
 * Keeps one SecureRandom for the process and fills each new byte array from it.
 */
package com.xs.template.utils.encrypt

import java.security.SecureRandom

object CryptUtils {
    private val random = SecureRandom()

    /**
     * n 个安全随机字节（用作一次性的 AES 密钥）
     */
    fun randomBytes(n: Int): ByteArray = ByteArray(n).also { random.nextBytes(it) }
}
