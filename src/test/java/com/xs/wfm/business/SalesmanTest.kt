/*
 * Runs the salesman list and add screens against the backend's salesmen table and its smsCodes
 * map. The Config qualifier sets a 1000dp-tall screen so the list's rows are laid out. The add
 * flow reads the code the backend stored for the phone rather than a real SMS, fills the form, and
 * then checks the list and its three counters. The second test checks the add form's refusals in
 * turn: an empty code, a wrong code, then a phone already in the org.
 */
package com.xs.wfm.business

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.salesman.AddSalesmanActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Salesmen: counts and lists, adding one with the SMS code sent to the salesman's phone, unbinding */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SalesmanTest {
    @get:Rule
    val signedIn = SignedIn()

    /** A new person's phone, not yet a user of the app */
    private val phone = "13900000014"

    /**
     * Keeps texts two or three characters long, which here are the names. It drops 解绑, which is
     * also two characters long.
     */
    private fun names(activity: SalesmanActivity) = Screen.texts(activity.findViewById<RecyclerView>(R.id.rv_salesman))
        .filter { it.length in 2..3 && it != "解绑" }

    /**
     * Reads the total, bound and unbound counts in that order. Adding one salesman turns 3/2/1
     * into 4/3/1, and unbinding him gives 4/2/2.
     */
    private fun counts(activity: SalesmanActivity) =
        listOf(R.id.tv_total_num, R.id.tv_bind_num, R.id.tv_unbind_num).map { activity.text(it) }

    private fun fill(add: AddSalesmanActivity, name: String, code: String) {
        add.findViewById<EditText>(R.id.etName).setText(name)
        add.findViewById<EditText>(R.id.etScanCode).setText(code)
    }

    @Test
    fun addedSalesmanIsListedAndUnbindingMovesHimToTheUnboundTab() {
        val activity = Robolectric.buildActivity(SalesmanActivity::class.java).setup().get()
        assertTrue(Screen.waitFor { names(activity) == listOf("赵六", "王五") && counts(activity) == listOf("3", "2", "1") })
        activity.findViewById<View>(R.id.tv_center_right_title).performClick()
        val add = Robolectric.buildActivity(AddSalesmanActivity::class.java, activity.nextStarted()).setup().get()

        add.findViewById<EditText>(R.id.etPhone).setText(phone)
        add.findViewById<View>(R.id.tvRecviedCode).performClick()
        // The backend keys the code by the phone plus "/100014". The wait ends once the send
        // request has reached it.
        assertTrue(Screen.waitFor { signedIn.backend.state.smsCodes["$phone/100014"] != null })
        fill(add, "李四", signedIn.backend.state.smsCodes.getValue("$phone/100014"))
        add.findViewById<View>(R.id.tv_next).performClick()
        toast("新增成功！")
        assertTrue(add.isFinishing)

        val again = Robolectric.buildActivity(SalesmanActivity::class.java).setup().get()
        // This is a new list screen, so names and counts come from a fresh query. Screen.describe
        // gives the screen's contents as the failure message.
        assertTrue(Screen.describe(again), Screen.waitFor { names(again) == listOf("李四", "赵六", "王五") && counts(again) == listOf("4", "3", "1") })
        val row = (0 until again.findViewById<RecyclerView>(R.id.rv_salesman).childCount)
            .map { again.findViewById<RecyclerView>(R.id.rv_salesman).getChildAt(it) }.first { Screen.texts(it).contains("李四") }
        row.findViewById<View>(R.id.tv_salesman_unbind).performClick()
        // The unbind tap opens a confirmation AlertDialog, taken here as the latest dialog.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Screen.waitFor { names(again) == listOf("赵六", "王五") && counts(again) == listOf("4", "2", "2") })

        // Tab 1 lists unbound salesmen, where 李四 joins 孙七. They are compared as sets, so their
        // order is not checked.
        again.findViewById<TabLayout>(R.id.tab_salesman).getTabAt(1)!!.select()
        assertTrue(Screen.waitFor { names(again).toSet() == setOf("李四", "孙七") })
    }

    @Test
    fun addingNeedsAllFieldsAndTheRightCodeAndANewPhone() {
        val add = Robolectric.buildActivity(AddSalesmanActivity::class.java).setup().get()
        add.findViewById<EditText>(R.id.etPhone).setText(phone)
        fill(add, "李四", "")
        // With the code field empty the next button is disabled, so this case needs no tap.
        assertFalse(add.findViewById<View>(R.id.tv_next).isEnabled)
        fill(add, "李四", "000000")
        add.findViewById<View>(R.id.tv_next).performClick()
        toast("验证码错误或已失效")

        // Giving the first salesman the new phone and storing a valid code lets the code check
        // pass, so the next refusal is the one for a duplicate phone.
        signedIn.backend.state.table("salesmen")[0].put("phone", phone)
        signedIn.backend.state.smsCodes["$phone/100014"] = "123456"
        fill(add, "李四", "123456")
        Thread.sleep(500)
        add.findViewById<View>(R.id.tv_next).performClick()
        toast("该手机号已是本机构业务员")
        assertFalse(add.isFinishing)
    }
}
