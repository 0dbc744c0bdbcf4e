/*
 * Stands in for the agent backend (代理商后台), which cannot be had: an OkHttp MockWebServer with its
 * own RSA-2048 key pair, speaking the app's encrypted protocol, its state in memory seeded from
 * server-data.json. Endpoints are in Endpoints.kt.
 */
package backend

import com.xs.template.config.HttpConfig
import java.net.InetAddress
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/** 处理函数的出错结果：回复 {"code":code,"message":message} */
class Fail(val code: Int, message: String) : Exception(message)

/** 一次请求的上下文：服务状态与令牌对应的用户（免登录接口且无令牌时为 null） */
class Session(val state: State, val user: JSONObject?)

/** 内存中的服务状态，由数据文件初始化 */
class State(val seed: JSONObject) {
    val users: List<JSONObject> = seed.getJSONArray("users").objects()
    val version: JSONObject = seed.getJSONObject("version")
    val ads: List<JSONObject> = seed.getJSONArray("ads").objects()
    private val tokens = ConcurrentHashMap<String, JSONObject>()
    private val tables = ConcurrentHashMap<String, MutableList<JSONObject>>()
    private val refreshTokens = ConcurrentHashMap<String, JSONObject>()

    /** 已发出的短信验证码："手机号/类型" → 验证码（即用户手机收到的短信） */
    val smsCodes = ConcurrentHashMap<String, String>()

    /** 数据文件中名为 name 的记录表（在内存中增删改）；文件中没有时为空表 */
    fun table(name: String): MutableList<JSONObject> = tables.getOrPut(name) {
        Collections.synchronizedList(seed.optJSONArray(name)?.objects()?.toMutableList() ?: mutableListOf())
    }

    /** 给用户签发一个登录令牌（Bearer） */
    fun issueToken(user: JSONObject): String = UUID.randomUUID().toString().also { tokens[it] = user }

    fun userOf(token: String): JSONObject? = tokens[token]

    /** 给用户签发一个刷新令牌 */
    fun issueRefreshToken(user: JSONObject): String = UUID.randomUUID().toString().also { refreshTokens[it] = user }

    /** 用刷新令牌换用户，刷新令牌只能用一次 */
    fun takeRefreshToken(token: String): JSONObject? = refreshTokens.remove(token)
}

fun JSONArray.objects(): List<JSONObject> = List(length()) { getJSONObject(it) }

class Backend {
    private val server = MockWebServer()
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").run { initialize(2048); generateKeyPair() }
    private val random = SecureRandom()
    val state = State(JSONObject(Backend::class.java.getResource("/server-data.json")!!.readText()))

    /** 收到过的请求路径，按到达顺序 */
    val served: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** 公钥，Base64 编码的 X.509 格式 */
    val publicKey: String = Base64.getEncoder().encodeToString(keys.public.encoded)
    val url: String get() = "http://127.0.0.1:${server.port}$BASE"

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    fun shutdown() = server.shutdown()

    fun httpConfig(): HttpConfig = object : HttpConfig() {
        override fun isEncrypt() = true
        override fun getPayHost() = url
        override fun getPublicKey() = this@Backend.publicKey
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix(BASE).also { served.add(it) }
        val user = request.headers.values("Authorization")
            .firstNotNullOfOrNull { state.userOf(it.removePrefix("Bearer ")) }
        if (user == null && path !in OPEN) return MockResponse().setResponseCode(401)
        val handler = ROUTES[path] ?: return MockResponse().setResponseCode(404)
        val text = request.body.readUtf8()
        val body = try {
            if (text.isEmpty()) query(request) else unseal(text)
        } catch (e: Exception) {
            return MockResponse().setResponseCode(400)
        }
        val reply = try {
            JSONObject().put("code", 200).put("message", "成功")
                .put("data", handler(body, Session(state, user)) ?: JSONObject.NULL)
        } catch (e: Fail) {
            JSONObject().put("code", e.code).put("message", e.message).put("data", JSONObject.NULL)
        }
        return MockResponse().setHeader("Content-Type", "application/x-json;charset=UTF-8").setBody(seal(reply.toString()))
    }

    /** 无请求体（GET）时以查询参数为请求 */
    private fun query(request: RecordedRequest): JSONObject {
        val url = request.requestUrl!!
        return JSONObject().apply { url.queryParameterNames.forEach { put(it, url.queryParameter(it)) } }
    }

    /** 请求体：Base64(公钥加密的 AES 密钥[256] + AES(JSON)) */
    private fun unseal(body: String): JSONObject {
        val bytes = Base64.getDecoder().decode(body)
        val key = cipher("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, keys.private).doFinal(bytes, 0, 256)
        val json = cipher(AES, Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES")).doFinal(bytes, 256, bytes.size - 256)
        return JSONObject(String(json, Charsets.UTF_8))
    }

    /** 回复体：Base64(私钥加密的 256 字节块，明文即新的 16 字节 AES 密钥 + AES(JSON)) */
    fun seal(json: String): String {
        val key = ByteArray(16).also { random.nextBytes(it) }
        val block = cipher("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, keys.private).doFinal(key)
        val sealed = cipher(AES, Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES")).doFinal(json.toByteArray(Charsets.UTF_8))
        return Base64.getEncoder().encodeToString(block + sealed)
    }

    private fun cipher(transformation: String, mode: Int, key: Key) =
        Cipher.getInstance(transformation).apply { init(mode, key) }

    companion object {
        const val BASE = "/api/wfmasst/"
        private const val AES = "AES/ECB/PKCS5Padding"
    }
}
