/*
 * Serializes each Retrofit request value to JSON and stamps it with a fresh random UUID nonce and
 * the current time in milliseconds. When both HttpConfig.isEncrypt() and the per-converter encrypt
 * flag are true, the JSON is AES-encrypted under a new 16-byte key, that key is RSA-encrypted, and
 * the two are concatenated and Base64-encoded; otherwise plain JSON is sent.
 */
package com.xs.template.net.converter

import android.util.Base64
import com.squareup.moshi.JsonAdapter
import com.xs.template.config.HttpConfig
import com.xs.template.utils.KLog
import com.xs.template.utils.encrypt.AES
import com.xs.template.utils.encrypt.CryptUtils
import com.xs.template.utils.encrypt.RSA
import java.util.UUID
import kotlin.text.Charsets
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Converter

class JsonRequestBodyConverter<T>(
    private val adapter: JsonAdapter<T>,
    private val encrypt: Boolean = true,
    val config: HttpConfig
) :
    Converter<T, RequestBody> {
    private val MEDIA_TYPE: MediaType? = "application/json; charset=UTF-8".toMediaTypeOrNull()
    private val MEDIA_TYPE_ENCRYPT: MediaType? = "application/x-json; charset=UTF-8".toMediaTypeOrNull()

    override fun convert(value: T): RequestBody {
        // The adapter output is re-parsed into a JSONObject so that extra fields can be added, so
        // the value must serialize to a JSON object; an array or a primitive makes the JSONObject
        // constructor throw.
        val json = JSONObject(adapter.toJson(value))
        json.put("transNonce", "${UUID.randomUUID()}")
        json.put("transDate", "${System.currentTimeMillis()}")
        val jsonStr = json.toString()
        KLog.d("JsonRequestBodyConverter", "source data --- $jsonStr")
        if (config.isEncrypt() && encrypt) {
            val randomKey = CryptUtils.randomBytes(16)
            val encryptedKey = RSA.encryptByPublicKey(randomKey)
            val encryptedBody = AES.encrypt(jsonStr, randomKey)
            // The RSA-encrypted key comes first and the AES ciphertext follows, so the receiver
            // has to split the bytes at the key ciphertext's length.
            return RequestBody.create(
                MEDIA_TYPE_ENCRYPT,
                Base64.encode(encryptedKey + encryptedBody, Base64.NO_WRAP).toString(Charsets.UTF_8)
            )
        }
        return RequestBody.create(MEDIA_TYPE, jsonStr)
    }
}
