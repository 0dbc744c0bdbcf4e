/*
 * Drives the login and withdrawal password screens under Robolectric against the signed-in user of
 * the SignedIn rule, typing into fields and tapping submit. Each test checks the toast shown for
 * each rejected input, then that the accepted input reaches the backend's copy of the user. Field
 * checks run in a fixed order, so each test fixes one fault at a time and submits again.
 * tapAgainLater is called before every repeat tap on the same submit button.
 */
package com.xs.wfm.ui.setting.password

import android.content.Intent
import android.view.View
import com.xs.template.config.AppConfig
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.awaitToast
import com.xs.wfm.ui.tap
import com.xs.wfm.ui.tapAgainLater
import com.xs.wfm.ui.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Changing the login password, forgetting and changing the withdrawal password (set: SettingActivityTest) */
@RunWith(RobolectricTestRunner::class)
class PasswordActivitiesTest {
    @get:Rule
    val signedIn = SignedIn()
    /**
     * Getters, not stored values, so each read sees the user as the backend holds it after the
     * screen's requests.
     */
    private val user get() = signedIn.user
    private val phone get() = user.getString("phone")

    @Before
    fun forgetTheLastUsersPhone() {
        AppConfig.userPhone = ""
    }

    /** The withdrawal-password screen as the settings row of [type] starts it */
    private fun withdrawal(type: Int) = Robolectric.buildActivity(
        SettingOrForgetPasswordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SettingOrForgetPasswordActivity::class.java)
            .putExtra("KEY_SETTING_OR_FORGET_PASSWORD_TYPE", type)
    ).setup().get()

    /**
     * again defaults to password, so a plain fill types a matching confirmation and only the
     * mismatch case passes a third value.
     */
    private fun SettingOrForgetPasswordActivity.fill(code: String, password: String, again: String = password) {
        type(R.id.et_code, code)
        type(R.id.et_new_pwd, password)
        type(R.id.et_confirm_pwd, again)
    }

    @Test
    fun changeLoginPasswordChecksTheOldOneFirst() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        screen.type(R.id.et_new_pwd, "Agent2025x")
        screen.type(R.id.et_confirm_pwd, "Agent2025x")
        screen.tap(R.id.tv_submit)
        // A missing old password is rejected before it is checked, and a wrong one leaves the
        // screen open.
        awaitToast("请输入原密码")
        screen.type(R.id.et_old_pwd, "Wfm@2023")
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("原密码错误")
        assertFalse(screen.isFinishing)

        // The stored password is read from the backend's user rather than written out, so the test
        // holds whatever SignedIn seeded.
        screen.type(R.id.et_old_pwd, user.getString("password"))
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("登录密码修改成功")
        assertTrue(screen.isFinishing)
        assertEquals("Agent2025x", user.getString("password"))
    }

    @Test
    fun forgottenWithdrawalPasswordIsResetByCode() {
        // An existing withdrawal password is seeded first, so the forget flow is checked to
        // replace it rather than create one.
        user.put("withdrawPwd", "135790")
        val screen = withdrawal(SettingOrForgetPasswordActivity.TYPE_FORGET)
        val shown = Screen.describe(screen)
        // The screen description is the failure message, so a failed check prints what was on
        // screen.
        assertTrue(shown, shown.contains("忘记提现密码") && shown.contains("验证码将发送至 138****0001"))
        screen.tap(R.id.tv_get_code)
        awaitToast("短信验证码发送成功")
        // The code is whatever the backend issued for the key of the phone and 100013 joined by a
        // slash, so the test depends on the send step that came before it.
        screen.fill(signedIn.backend.state.smsCodes.getValue("$phone/100013"), "246801")
        screen.tap(R.id.tv_submit)
        awaitToast("提现密码重置成功")
        assertEquals("246801", user.getString("withdrawPwd"))
    }

    @Test
    fun changeWithdrawalPasswordNeedsTheOldOneAndNoCode() {
        user.put("withdrawPwd", "135790")
        val screen = withdrawal(SettingOrForgetPasswordActivity.TYPE_CHANGE)
        // In change mode the code row is hidden and the old password is checked instead.
        assertFalse(screen.findViewById<View>(R.id.ll_code).isShown)
        screen.type(R.id.et_old_pwd, "135791")
        screen.type(R.id.et_new_pwd, "246801")
        screen.type(R.id.et_confirm_pwd, "246801")
        screen.tap(R.id.tv_submit)
        awaitToast("原提现密码错误")
        screen.type(R.id.et_old_pwd, "135790")
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("提现密码修改成功")
        assertEquals("246801", user.getString("withdrawPwd"))
    }

    @Test
    fun withdrawalPasswordMustBeSixDigitsTypedTwiceWithTheRightCode() {
        val screen = withdrawal(SettingOrForgetPasswordActivity.TYPE_SETTING)
        // Five digits trip the length check first; the mismatch and then the code "123456", which
        // the backend never issued, are each reached only once the earlier checks pass.
        screen.fill("123456", "13579")
        screen.tap(R.id.tv_submit)
        awaitToast("请输入6位数字提现密码")
        screen.fill("123456", "135790", "135791")
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("两次输入的密码不一致")
        screen.fill("123456", "135790")
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("验证码错误或已失效")
        // No request that was rejected stored a withdrawal password.
        assertFalse(user.has("withdrawPwd"))
    }
}
