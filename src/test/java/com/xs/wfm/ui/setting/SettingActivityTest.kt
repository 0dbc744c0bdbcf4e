/*
 * Checks a signed-in user's settings list: which rows appear depending on whether a withdrawal
 * password is set and on the saved login role, plus the agreements, version and logout rows. Rows
 * are read from the laid-out RecyclerView children by title text and compared in order, and
 * tapping a row clicks the child with that title. Started screens are caught with awaitNext and
 * built from that intent so the flow can continue inside them. Pausing and resuming the settings
 * screen makes it show the updated rows.
 */
package com.xs.wfm.ui.setting

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.awaitNext
import com.xs.wfm.ui.awaitToast
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.setting.password.SettingOrForgetPasswordActivity
import com.xs.wfm.ui.tap
import com.xs.wfm.ui.tapAgainLater
import com.xs.wfm.ui.type
import com.xs.wfm.webview.WfmWebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Settings: the password rows by the withdrawal-password state and the role, agreements, logout */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val signedIn = SignedIn()
    private val phone get() = signedIn.user.getString("phone")
    private val screen by lazy { Robolectric.buildActivity(SettingActivity::class.java) }

    @Before
    fun forgetTheLastUsersPhone() {
        AppConfig.userPhone = ""
    }

    private fun SettingActivity.rows(): List<String> =
        findViewById<RecyclerView>(R.id.rv_setting).children.map { it.findViewById<TextView>(R.id.tvSettingTitle).text.toString() }.toList()

    private fun SettingActivity.awaitRows(vararg titles: String) =
        assertTrue(rows().toString(), Screen.waitFor { rows() == titles.toList() })

    private fun SettingActivity.tapRow(title: String) =
        findViewById<RecyclerView>(R.id.rv_setting).children.first { it.findViewById<TextView>(R.id.tvSettingTitle).text == title }.performClick()

    @Test
    fun settingTheWithdrawalPasswordTurnsItsRowIntoForgetAndChange() {
        val settings = screen.setup().get()
        settings.awaitRows("修改登录密码", "设置提现密码", "协议与政策", "当前版本", "退出登录")
        assertTrue(Screen.describe(settings).contains("V${AppConfig.clientVersion}"))

        settings.tapRow("设置提现密码")
        val intent = settings.awaitNext(SettingOrForgetPasswordActivity::class.java)
        val set = Robolectric.buildActivity(SettingOrForgetPasswordActivity::class.java, intent).setup().get()
        assertTrue(Screen.describe(set).contains("设置提现密码"))
        set.tap(R.id.tv_get_code)
        awaitToast("短信验证码发送成功")
        // The withdrawal-password code is stored under its own key.
        set.type(R.id.et_code, signedIn.backend.state.smsCodes.getValue("$phone/100012"))
        set.type(R.id.et_new_pwd, "135790")
        set.type(R.id.et_confirm_pwd, "135790")
        set.tap(R.id.tv_submit)
        awaitToast("提现密码设置成功")
        assertTrue(set.isFinishing)

        // Pausing and resuming makes the screen rebuild its rows, now showing forget and change
        // rows in place of the set row.
        screen.pause().resume()
        settings.awaitRows("修改登录密码", "忘记提现密码", "修改提现密码", "协议与政策", "当前版本", "退出登录")
    }

    @Test
    fun aSalesmanHasNoWithdrawalPasswordRows() {
        // Role "1" is saved before the screen is built so the screen reads it on setup.
        SpHelper.saveValue("login_role", "1")
        screen.setup().get().awaitRows("修改登录密码", "协议与政策", "当前版本", "退出登录")
    }

    @Test
    fun agreementsRowOpensBothAgreementPages() {
        val settings = screen.setup().get()
        settings.awaitRows("修改登录密码", "设置提现密码", "协议与政策", "当前版本", "退出登录")
        settings.tapRow("协议与政策")
        val intent = settings.awaitNext(AgreementActivity::class.java)
        val agreements = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
        agreements.tap(R.id.tv_user_agreement)
        assertEquals(H5UrlRouter.url(UrlEnum.USER_AGREEMENT), agreements.awaitNext(WfmWebviewActivity::class.java).getStringExtra("url"))
        agreements.tap(R.id.tv_privacy_agreement)
        val privacy = agreements.awaitNext(WfmWebviewActivity::class.java)
        assertEquals(H5UrlRouter.url(UrlEnum.PRIVACY_POLICY), privacy.getStringExtra("url"))
        assertEquals("隐私政策", privacy.getStringExtra("SHOW_TITLE_CONTENT"))
    }

    @Test
    fun logoutAsksFirstThenSignsOutToTheSignInScreen() {
        val settings = screen.setup().get()
        settings.awaitRows("修改登录密码", "设置提现密码", "协议与政策", "当前版本", "退出登录")
        // Looked up again on each call: the last shown dialog that has a submit button.
        val exit = { ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tv_submit) != null } }
        settings.tapRow("退出登录")
        exit().findViewById<View>(R.id.tv_dismiss).performClick()
        assertFalse(exit().isShowing)
        // Dismissing leaves the saved token equal to the in-memory one.
        assertEquals(AppConfig.accessToken, SpHelper.getString("token"))

        tapAgainLater()
        settings.tapRow("退出登录")
        assertTrue(Screen.describe(settings).contains("确定退出登录吗？"))
        exit().findViewById<View>(R.id.tv_submit).performClick()
        settings.awaitNext(LoginActivity::class.java)
        // Confirming clears both the saved token and the in-memory one, opens sign-in and finishes
        // settings.
        assertEquals("", SpHelper.getString("token"))
        assertEquals("", AppConfig.accessToken)
        assertTrue(settings.isFinishing)
    }
}
