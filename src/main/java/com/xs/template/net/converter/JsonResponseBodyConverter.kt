/*
 * Reads the whole response body and turns it into T through the Moshi adapter. When HttpConfig
 * reports encryption, the Base64-decoded bytes are split: the first 256 bytes go through
 * RSA.decryptByPublicKey, and the last 16 bytes of that result are used as the AES key for the
 * remaining bytes. A null parse result on either path becomes a ServerException with code
 * parse_error.
 */
package com.xs.template.net.converter

import android.util.Base64
import com.squareup.moshi.JsonAdapter
import com.xs.template.config.HttpConfig
import com.xs.template.net.error.ServerException
import com.xs.template.utils.KLog
import com.xs.template.utils.encrypt.AES
import com.xs.template.utils.encrypt.RSA
import java.io.IOException
import kotlin.text.Charsets
import okhttp3.ResponseBody
import retrofit2.Converter

class JsonResponseBodyConverter<T>(val adapter: JsonAdapter<T>, val config: HttpConfig) :
    Converter<ResponseBody, T> {
    companion object {
        const val TAG = "JsonResponseBodyConverter"
    }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody?): T? {
        // string() consumes the body, so it can be read only once. A null body gives null here,
        // and the plain path then passes an empty string to the adapter.
        val responseBody = value?.string()
        KLog.d(TAG, "source data --- $responseBody")
        if (config.isEncrypt()) {
            // 加密的可以用下面的解密
            val decodeBytes = Base64.decode(responseBody, Base64.NO_WRAP)
            val encryptedMsg = decodeBytes.copyOfRange(256, decodeBytes.size)
            val encryptedKeyBlock = decodeBytes.copyOfRange(0, 256)
            val keyBlock = RSA.decryptByPublicKey(encryptedKeyBlock)
            // takeLast returns a List<Byte>, so toByteArray turns the 16 bytes back into a key
            // array.
            val aesKey = keyBlock.takeLast(16).toByteArray()
            val decryptResponse = AES.decrypt(encryptedMsg, aesKey)
            KLog.d(TAG, "decryptResponse --- ${decryptResponse.toString(Charsets.UTF_8)}")
            return adapter.fromJson(decryptResponse.toString(Charsets.UTF_8))
                ?: throw ServerException("parse_error", "报文解析异常")
        }
        return adapter.fromJson(responseBody ?: "")
            ?: throw ServerException("parse_error", "报文解析异常")
    }
}
