/*
 * Runs the sign-in requests through XsApiRepository and apiCall against the backend and checks
 * tokens, error texts, forced offline and per-environment settings. Every test starts with an
 * empty access token, which setUp clears. The suspend calls run in runBlocking, while apiCall's
 * callbacks need the main looper idled, which the local waitFor does. A refused token is watched
 * through an EventBus subscriber that is registered around the call.
 */
package com.xs.wfm.net

import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.wfm.WithBackend
import com.xs.wfm.base.EnvironmentManager
import com.xs.wfm.bean.RequestLoginBean
import com.xs.wfm.bean.RequestSendVerCodeBean
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The sign-in chain through XsApiRepository and RetrofitManager against the backend stand-in */
@RunWith(RobolectricTestRunner::class)
class SignInChainTest {
    @get:Rule
    val app = WithBackend()
    private val backend get() = app.backend
    /**
     * The first stored user's phone, read only once the test runs.
     */
    private val phone get() = backend.state.users[0].getString("phone")

    @Before
    fun setUp() {
        // Cleared so that no token from an earlier test goes with these requests.
        AppConfig.accessToken = ""
    }

    /**
     * Polls for up to 10 s; idling the main looper lets apiCall's posted callbacks run, and the
     * final assert fails once the deadline passes.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun codeSignInGivesATokenThatFetchCarries() = runBlocking {
        val repository = XsApiRepository()
        assertTrue(repository.sendVerCode(RequestSendVerCodeBean(phone, "100006")).isSuccess())
        // The backend keeps each code under "phone/100006", the key the code was sent with.
        val code = backend.state.smsCodes.getValue("$phone/100006")

        val login = repository.login(RequestLoginBean(phone, code))
        assertTrue(login.message, login.isSuccess())
        // Stored in AppConfig so that fetch sends it.
        AppConfig.accessToken = login.data!!.access_token!!

        val user = repository.fetch().data!!.baseUser!!
        assertEquals(backend.state.users[0].getJSONObject("user").getString("userId"), user.userId)
    }

    @Test
    fun wrongCodeShowsTheBackendsMessage() {
        // A code is sent first, so the login below fails only on the wrong code.
        runBlocking { XsApiRepository().sendVerCode(RequestSendVerCodeBean(phone, "100006")) }
        var error: String? = null
        apiCall(loading = false, call = { XsApiRepository().login(RequestLoginBean(phone, "000000x")) },
            onError = { error = it.content }, onSuccess = { })
        waitFor { error != null }
        assertEquals("验证码错误或已失效", error)
        // The same backend message is also shown as a toast.
        assertEquals(error, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedTokenForcesOffline() {
        val events = mutableListOf<String>()
        // EventBus calls this String handler for every String posted to the default bus.
        val subscriber = object {
            @Subscribe
            fun on(event: String) { events += event }
        }
        EventBus.getDefault().register(subscriber)
        // The backend refuses this token, which the test expects as a 401 error.
        AppConfig.accessToken = "expired"
        var code: String? = null
        apiCall(loading = false, call = { XsApiRepository().fetch() }, onError = { code = it.code }, onSuccess = { })
        waitFor { code != null }
        // The default bus is shared across tests, so the subscriber is removed straight after the
        // call.
        EventBus.getDefault().unregister(subscriber)
        assertEquals("401", code)
        assertEquals(listOf("forced_offline"), events)
        // Forced offline shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun environmentChoosesHostAndKey() {
        // Builds a fresh config for each environment 0, 1 and 2, because the config reads the host
        // and key at construction.
        val keys = (0..2).map { env ->
            EnvironmentManager.updateEnvironment(env)
            val config = XsHttpConfig()
            assertTrue(config.payHost, config.payHost.startsWith("https://${EnvironmentManager.HOST_PAY}/"))
            config.publicKey to EnvironmentManager.HOST_PAY
        }
        // Environment 0 has its own key, 1 and 2 share one, and all three pay hosts differ.
        assertNotEquals(keys[0].first, keys[1].first)
        assertEquals(keys[1].first, keys[2].first)
        assertEquals(3, keys.map { it.second }.toSet().size)
    }
}
