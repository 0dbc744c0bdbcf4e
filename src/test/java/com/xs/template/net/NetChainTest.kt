/*
 * Exercises the encrypted request and reply path built by UenMoshiConverterFactory from the
 * backend's httpConfig. service builds a client, and failure runs a call that must throw and maps
 * the exception through ExceptionEngine. One test round-trips the version check and then a denied
 * call. The other serves unreadable replies from a MockWebServer and expects a parse error each
 * time.
 */
package com.xs.template.net

import com.xs.template.bean.CommonBlankRequest
import com.xs.template.bean.CommonResponseV1
import com.xs.template.bean.VersionRequest
import com.xs.template.net.converter.UenMoshiConverterFactory
import com.xs.template.net.error.ApiException
import com.xs.template.net.error.ExceptionEngine
import com.xs.wfm.WithBackend
import java.net.InetAddress
import java.util.Base64
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The encrypted request/reply chain (UenMoshiConverterFactory and its converters) against the
 * backend stand-in, and the errors the user sees when a reply cannot be read.
 */
@RunWith(RobolectricTestRunner::class)
class NetChainTest {
    /** A path that needs sign-in and that the stand-in does not serve yet */
    interface SignedIn {
        @POST("agent/info")
        suspend fun info(@Body body: CommonBlankRequest): CommonResponseV1<CommonBlankRequest>?
    }

    @get:Rule
    val app = WithBackend()
    private val backend get() = app.backend

    /**
     * Each call builds a fresh OkHttp client and Retrofit instance; a token, when given, goes out
     * as "Authorization: Bearer <token>".
     */
    private fun <T> service(clazz: Class<T>, token: String? = null, url: String = backend.url): T {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            token?.let { request.header("Authorization", "Bearer $it") }
            chain.proceed(request.build())
        }.build()
        return Retrofit.Builder().baseUrl(url).client(client)
            .addConverterFactory(UenMoshiConverterFactory.create(backend.httpConfig())).build().create(clazz)
    }

    /**
     * Returns the mapped ApiException when call throws. A call that returns normally reaches the
     * AssertionError, which is thrown outside the try and so is not caught.
     */
    private fun failure(call: suspend () -> Any?): ApiException {
        try {
            runBlocking { call() }
        } catch (e: Exception) {
            return ExceptionEngine.handleException(e)
        }
        throw AssertionError("the call succeeded")
    }

    @Test
    fun versionCheckRoundTripWithBearerToken() {
        val state = backend.state
        // The token is issued for the backend's first user, so the request passes its sign-in
        // check.
        val api = service(UenApi::class.java, state.issueToken(state.users[0]))
        val latest = state.version.getString("phoneVersion")

        // Sent as client version 1.0.0; every returned field must equal the backend's version
        // record.
        val old = runBlocking { api.updateVersion(VersionRequest("1.0.0", "1", "")) }!!
        assertTrue(old.isSuccess())
        assertEquals(latest, old.data!!.phoneVersion)
        assertEquals(state.version.getString("state"), old.data!!.state)
        assertEquals(state.version.getString("downLoadUrl"), old.data!!.downLoadUrl)
        assertEquals(state.version.getString("versionDetail"), old.data!!.versionDetail)
        // the stand-in read the encrypted request: an up-to-date client needs no update
        assertEquals("2", runBlocking { api.updateVersion(VersionRequest(latest, "1", "")) }!!.data!!.state)

        // An unrecognised token on a signed-in path must come back through ExceptionEngine as code
        // 401.
        val denied = failure { service(SignedIn::class.java, "stale").info(CommonBlankRequest()) }
        assertEquals(401, denied.code)
    }

    @Test
    fun unreadableReplyShowsParseError() {
        // Port 0 lets the system pick a free port on the loopback address.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        try {
            val api = service(UenApi::class.java, url = server.url("/api/wfmasst/").toString())
            // Each reply is built to break a different step of the reply converter, yet all must
            // end in the same parse error.
            val replies = listOf(
                "not base64!",                                           // Base64
                Base64.getEncoder().encodeToString(ByteArray(300) { 7 }), // RSA block
                backend.seal("null"),                                    // no body
                backend.seal("""{"message":"成功"}"""),                  // no code
            )
            for (reply in replies) {
                // One reply is queued per call, so each request receives exactly the reply under
                // test.
                server.enqueue(MockResponse().setBody(reply))
                val error = failure { api.updateVersion(VersionRequest("1.0.0", "1", "")) }
                // reply is the assertion message, so a failure names the case that broke.
                assertEquals(reply, ExceptionEngine.PARSE_ERROR, error.code)
                assertEquals("报文解析异常", error.msg)
            }
        } finally {
            // Shutting down in finally frees the port even when an assertion fails.
            server.shutdown()
        }
    }
}
