/*
 * Drives the sign-in screen with the WithBackend rule and an empty token. The tests cover SMS-code
 * sign-in and its countdown, refused input, account sign-in that must first bind a phone, and the
 * links to the agreements and password reset. SMS codes are read from the backend's smsCodes map,
 * keyed by phone and a per-purpose number, so a test can type the code the backend issued.
 * ShadowLooper moves time to step the countdown. Success means the token saved in SpHelper maps
 * back to the very same user object.
 */
package com.xs.wfm.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.WithBackend
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.awaitNext
import com.xs.wfm.ui.awaitToast
import com.xs.wfm.ui.login.forget.ForgetPasswordActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.tap
import com.xs.wfm.ui.tapAgainLater
import com.xs.wfm.ui.type
import com.xs.wfm.webview.WfmWebviewActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The sign-in screen as a person uses it, against the backend stand-in */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val app = WithBackend()
    private val backend get() = app.backend
    /**
     * Returns the backend's own JSONObject, so put calls on it change the account the backend
     * answers for.
     */
    private val user get() = backend.state.users[0]
    private val phone get() = user.getString("phone")
    /**
     * Only built here; each test calls setup() on it once.
     */
    private val screen = Robolectric.buildActivity(LoginActivity::class.java)

    @Before
    fun setUp() {
        // Empty token so each test starts signed out.
        AppConfig.accessToken = ""
    }

    @Test
    fun codeSignInCountsDownThenOpensTheMainScreen() {
        val login = screen.setup().get()
        login.type(R.id.et_phone_login, phone)
        login.tap(R.id.tv_get_code)
        awaitToast("短信验证码发送成功")
        val code = backend.state.smsCodes.getValue("$phone/100006")
        // One second in, the countdown reads 59 s and the button is disabled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val getCode = login.findViewById<TextView>(R.id.tv_get_code)
        assertEquals("59 s", getCode.text.toString())
        assertFalse(getCode.isEnabled)

        login.type(R.id.et_code_login, code)
        // Ticks the agreement; without it sign-in is refused, as the refusal test shows.
        login.tap(R.id.ll_user_info)
        login.tap(R.id.tv_login)
        login.awaitNext(MainCoreActivity::class.java)
        // assertSame requires the saved token to resolve to this exact user, not merely an equal
        // one.
        assertSame(user, backend.state.userOf(SpHelper.getString("token")))
        assertEquals(user.getJSONObject("user").getString("role"), SpHelper.getString("login_role"))
    }

    @Test
    fun aSignInScreenOpenedDuringTheCountdownCountsItDownToTheEnd() {
        val login = screen.setup().get()
        login.type(R.id.et_phone_login, phone)
        login.tap(R.id.tv_get_code)
        awaitToast("短信验证码发送成功")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // A second screen opened one second into the countdown starts disabled, so the countdown
        // is not tied to the screen that began it.
        val getCode = Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<TextView>(R.id.tv_get_code)
        assertFalse(getCode.isEnabled)
        // After 60 more seconds the countdown has finished and the button offers a new code.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals("重新获取", getCode.text.toString())
        assertTrue(getCode.isEnabled)
    }

    @Test
    fun refusesAShortPhoneAnUntickedAgreementAndAWrongCode() {
        val login = screen.setup().get()
        login.type(R.id.et_phone_login, "1380000")
        login.tap(R.id.tv_get_code)
        awaitToast("手机号长度有误")
        // The short phone is refused before any code is issued.
        assertTrue(backend.state.smsCodes.isEmpty())

        login.type(R.id.et_phone_login, phone)
        login.type(R.id.et_code_login, "123456")
        login.tap(R.id.tv_login)
        awaitToast("请先阅读并同意《用户协议》和《用户隐私政策》")
        login.tap(R.id.ll_user_info)
        // Waits before the login button is tapped a second time.
        tapAgainLater()
        login.tap(R.id.tv_login)
        awaitToast("验证码错误或已失效")
        // A wrong code starts no screen and saves no token.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", SpHelper.getString("token", ""))
    }

    @Test
    fun accountSignInOfAnUnboundAccountBindsThePhoneFirst() {
        // Marks the account unbound, which makes sign-in ask for a phone first; the test later
        // expects "1".
        user.put("bindFlag", "0")
        val login = screen.setup().get()
        // Switches to account sign-in: the phone field asks for an account name and the code
        // button is hidden.
        login.tap(R.id.tvCodeLogo)
        assertEquals("请输入账号名称", login.findViewById<EditText>(R.id.et_phone_login).hint)
        assertFalse(login.findViewById<View>(R.id.tv_get_code).isShown)
        login.type(R.id.et_phone_login, user.getString("account"))
        login.type(R.id.et_code_login, user.getString("password"))
        login.tap(R.id.ll_user_info)
        login.tap(R.id.tv_login)

        // Finds the binding dialog as the first showing dialog that contains a bind button.
        val bind = { ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.btnBind) != null } }
        assertTrue(Screen.waitFor { bind() != null })
        val dialog = bind()!!
        assertTrue(Screen.texts(dialog.window!!.decorView).contains("绑定手机号"))
        // The bind button stays disabled until the form is filled.
        assertFalse(dialog.findViewById<View>(R.id.btnBind).isEnabled)
        dialog.findViewById<EditText>(R.id.et_phone_Code).setText(phone)
        dialog.findViewById<View>(R.id.tvSendCode).performClick()
        // A binding code is stored under its own key, separate from the sign-in code.
        assertTrue(Screen.waitFor { backend.state.smsCodes.containsKey("$phone/100030") })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.findViewById<EditText>(R.id.et_phone_code).setText(backend.state.smsCodes.getValue("$phone/100030"))
        dialog.findViewById<View>(R.id.btnBind).performClick()

        login.awaitNext(MainCoreActivity::class.java)
        assertEquals("1", user.getString("bindFlag"))
        assertSame(user, backend.state.userOf(SpHelper.getString("token")))
    }

    @Test
    fun agreementLinksOpenTheirPagesAndForgotPasswordItsScreen() {
        val login = screen.setup().get()
        login.tap(R.id.tv_userInfo_to_1)
        // Each agreement link opens the web view with the URL from H5UrlRouter and its title as
        // extras.
        val user = login.awaitNext(WfmWebviewActivity::class.java)
        assertEquals(H5UrlRouter.url(UrlEnum.USER_AGREEMENT), user.getStringExtra("url"))
        assertEquals("用户协议", user.getStringExtra("SHOW_TITLE_CONTENT"))
        login.tap(R.id.tv_userInfo_to_2)
        val privacy = login.awaitNext(WfmWebviewActivity::class.java)
        assertEquals(H5UrlRouter.url(UrlEnum.PRIVACY_POLICY), privacy.getStringExtra("url"))
        assertTrue(privacy.getBooleanExtra("show_title_bar", false))
        login.tap(R.id.tvForgetPassword)
        login.awaitNext(ForgetPasswordActivity::class.java)
    }
}
