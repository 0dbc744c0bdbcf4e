/*
 * Drives the merchant verification-change screen under Robolectric with a session from the
 * SignedIn rule. The screen loads a shop whose review failed and shows its remarks. Its next
 * button starts the company-authentication screen with extras taken from the shop, and a
 * successful result makes the screen reload the shop. The backend's shop record is changed before
 * that result is delivered, so the reload sees the shop in review. The review is then withdrawn
 * through a confirmation dialog.
 */
package com.xs.wfm.ui.agent.verify

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.agent.*
import com.xs.wfm.ui.agent.company.AgentCompanyAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 商户基本信息：审核意见、重新认证、撤回审核 */
@RunWith(RobolectricTestRunner::class)
class ChangeVerifyInfoTest {
    @get:Rule val signedIn = SignedIn()

    @Test
    fun aFailedReviewShowsItsRemarksThenRecertifyingPutsItInReviewWhichCanBeWithdrawn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChangeVerifyInfoActivity::class.java)
            .putExtra("shopId", "S2024003").putExtra("shopProperty", "T")
        val a = Robolectric.buildActivity(ChangeVerifyInfoActivity::class.java, intent).setup().get()
        val next = a.findViewById<TextView>(R.id.tv_verify_next)
        waitText(next, "重新认证")
        assertTrue(Screen.describe(a), Screen.describe(a).contains("营业执照名称与照片不一致"))

        next.performClick()
        val auth = shadowOf(a).nextStartedActivity
        assertEquals(AgentCompanyAuthActivity::class.java.name, auth.component!!.className)
        assertEquals(listOf("individual_single", "BusinessVerify", "4", "李小红"),
            listOf("process_type", "key_from_type", "spotCheckStatus", "userReallyName").map { auth.getStringExtra(it) })
        // Set before the result arrives so that what the screen loads on return already has status
        // 5; the remarks check below depends on that reload.
        signedIn.backend.shop("S2024003").put("spotCheckStatus", "5")
        shadowOf(a).receiveResult(auth, Activity.RESULT_OK, Intent())
        assertTrue(Screen.waitFor { a.findViewById<View>(R.id.tv_auth_back_small).isShown })
        assertTrue(!Screen.describe(a).contains("营业执照名称与照片不一致"))

        // Withdrawal only happens once the dialog is confirmed, and afterwards the same button
        // reads as resubmit rather than recertify.
        a.tap(R.id.tv_auth_back_small)
        tapInDialog(R.id.hint_confirm)
        waitText(next, "重新提交")
    }
}
