/*
 * Drives the withdrawal screen against the signed-in rule's backend. open sets the org type,
 * builds the activity and waits for the balance and card lines. submit types an amount and taps
 * the button, and typePassword presses digits on the secure keyboard inside the password dialog.
 * The first test follows one withdrawal from the fee preview to the result screen and then checks
 * the balance a new screen loads. The second runs over-balance, under-minimum, wrong-password and
 * no-password cases on one activity, so their order matters.
 */
package com.xs.wfm.business

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.setting.password.SettingOrForgetPasswordActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import com.xs.wfm.ui.withdrawal.WithdrawalResultActivity
import com.xs.wfm.widget.view.WfmSafeKeyBoard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Withdrawal: amount, fee preview, withdrawal password, stored balance */
@RunWith(RobolectricTestRunner::class)
class WithdrawalTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule, and
     * setPassword edits that rule's stored user.
     */
    @get:Rule
    val signedIn = SignedIn()

    /** The user has set the withdrawal password 246810 */
    @Before
    fun setPassword() {
        // Runs before every test, so each test starts with a withdrawal password set; the second
        // test removes it to reach the set-password path.
        signedIn.user.put("withdrawPwd", "246810")
    }

    /** Opens the screen as the mine tab does for org 2001, a company (orgType "02"), and waits for balance and card */
    private fun open(balance: String = "1,454.70"): WithdrawalActivity {
        XsConstant.AppConfig.orgType = "02"
        val activity = Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get()
        // Waiting for both texts means the balance and card replies have both arrived before any
        // input; callers pass the lower balance they expect after a withdrawal.
        activity.waitForText("可提现金额${balance}元")
        activity.waitForText("招商银行（尾号6789）")
        return activity
    }

    private fun submit(activity: WithdrawalActivity, amount: String) {
        activity.findViewById<EditText>(R.id.et_withdrawal_amount).setText(amount)
        activity.findViewById<View>(R.id.btn_withdrawal).performClick()
    }

    private fun typePassword(password: String) {
        // Finds the keyboard inside the dialog that holds the password field, then taps, for each
        // digit, the first key whose label equals it; a digit with no key makes first() throw.
        val keyboard = dialogWith(R.id.et_pwd).findViewById<WfmSafeKeyBoard>(R.id.wfm_safe_keyboard)
        password.forEach { digit ->
            (0 until keyboard.childCount).map { keyboard.getChildAt(it) as TextView }
                .first { it.text == digit.toString() }.performClick()
        }
    }

    @Test
    fun withdrawingWithThePasswordLowersTheStoredBalance() {
        val activity = open()
        submit(activity, "1000")
        val preview = dialogWith(R.id.et_pwd)
        // For 1000 the preview shows 30.00 tax and 2.00 fee, so 1000 − 30 − 2 = 968.00 reaches the
        // card.
        assertEquals("¥968.00", preview.findViewById<TextView>(R.id.tv_realWithdrawAmount).text.toString())
        assertEquals("¥30.00", preview.findViewById<TextView>(R.id.tv_taxFee).text.toString())
        assertEquals("¥2.00", preview.findViewById<TextView>(R.id.tv_fee).text.toString())

        typePassword("246810")
        assertEquals(WithdrawalResultActivity::class.java.name, activity.nextStarted().component!!.className)
        // A new screen reads the stored balance again: 1,454.70 − 1,000 = 454.70.
        open("454.70")
    }

    @Test
    fun wrongPasswordLimitsAndMissingPasswordStopTheWithdrawal() {
        val activity = open()
        // One cent over 1454.70 is rejected while typing, and the button is off before any tap.
        activity.findViewById<EditText>(R.id.et_withdrawal_amount).setText("1454.71")
        assertEquals("金额超出可提现金额", activity.text(R.id.tv_withdrawal_balance))
        assertFalse(activity.findViewById<View>(R.id.btn_withdrawal).isEnabled)

        activity.waitForText("单次提现最低100.00元，最高500000.00元")
        // 60 is below the 100.00 minimum, so the balance line returns and a toast names the
        // minimum.
        submit(activity, "60")
        activity.waitForText("可提现金额1,454.70元")
        toast("单次提现最低100.00元")

        Thread.sleep(500)
        submit(activity, "100")
        typePassword("135790")
        activity.waitForText("提现密码错误")
        // A new screen still shows the full balance, so the wrong password moved no money.
        open()

        // With the password gone, the same submit starts the password-setting screen with type 1.
        signedIn.user.remove("withdrawPwd")
        Thread.sleep(500)
        submit(activity, "100")
        val setPassword = activity.nextStarted()
        assertEquals(SettingOrForgetPasswordActivity::class.java.name, setPassword.component!!.className)
        assertEquals(1, setPassword.getIntExtra("KEY_SETTING_OR_FORGET_PASSWORD_TYPE", 0))
    }
}
