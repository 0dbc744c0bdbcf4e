/*
 * Tests the signed-out password reset. With the phone typed, a code is requested and read back
 * from the backend under the reset key, fill types the form, and submitting changes the stored
 * password and closes the screen. A second test submits three invalid forms in turn, checks each
 * refusal toast and confirms the stored password is unchanged.
 */
package com.xs.wfm.ui.login.forget

import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.WithBackend
import com.xs.wfm.ui.awaitToast
import com.xs.wfm.ui.tap
import com.xs.wfm.ui.tapAgainLater
import com.xs.wfm.ui.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Forgot login password (from the sign-in screen, not signed in): reset by SMS code */
@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {
    @get:Rule
    val app = WithBackend()
    private val backend get() = app.backend
    private val user get() = backend.state.users[0]
    private val phone get() = user.getString("phone")

    private fun open() = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()

    /**
     * again defaults to password, so a call types matching entries unless told otherwise.
     */
    private fun ForgetPasswordActivity.fill(code: String, password: String, again: String = password) {
        type(R.id.et_code, code)
        type(R.id.et_new_pwd, password)
        type(R.id.et_confirm_pwd, again)
    }

    @Test
    fun codeResetsThePasswordTheAccountThenSignsInWith() {
        val screen = open()
        screen.type(R.id.et_phone, phone)
        screen.tap(R.id.tv_get_code)
        awaitToast("短信验证码发送成功")
        screen.fill(backend.state.smsCodes.getValue("$phone/100011"), "Agent2025x")
        screen.tap(R.id.tv_submit)
        awaitToast("密码重置成功，请重新登录")
        assertTrue(screen.isFinishing)
        assertEquals("Agent2025x", user.getString("password"))
    }

    @Test
    fun refusesMismatchedOrWeakPasswordsAndAWrongCode() {
        val screen = open()
        screen.type(R.id.et_phone, phone)
        // The wrong code is used here too; the mismatch must be reported before the code is
        // checked.
        screen.fill("123456", "Agent2025x", "Agent2025y")
        screen.tap(R.id.tv_submit)
        awaitToast("两次输入的密码不一致")
        // A weak but matching password is likewise refused before the code is checked.
        screen.fill("123456", "abcdefgh")
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("密码过于简单，请重新设置")
        screen.fill("123456", "Agent2025x")
        tapAgainLater()
        screen.tap(R.id.tv_submit)
        awaitToast("验证码错误或已失效")
        // The screen never finishes, so waitFor gives up after 500 ms and returns false.
        assertFalse(Screen.waitFor(500) { screen.isFinishing })
        // Still the password the backend started with.
        assertEquals("Wfm@2024", user.getString("password"))
    }
}
