package com.xs.wfm.business

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.main.open
import com.xs.wfm.ui.card.SelfSelectCityActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.fragment.MineFragmentV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The showing dialog that holds a view with [id], once a reply has opened it */
fun dialogWith(id: Int): Dialog {
    var found: Dialog? = null
    assertTrue("no dialog with the view", Screen.waitFor {
        found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
        found != null
    })
    return found!!
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Waits until the app shows the toast [text] */
fun toast(text: String) =
    assertTrue(ShadowToast.getTextOfLatestToast(), Screen.waitFor { ShadowToast.getTextOfLatestToast() == text })

/** Waits until [text] shows on the activity's screen */
fun Activity.waitForText(text: String) =
    assertTrue(Screen.describe(this), Screen.waitFor { Screen.describe(this).contains(text) })

/** The next activity this one starts, once a reply has started it */
fun Activity.nextStarted(): Intent {
    assertTrue("nothing started", Screen.waitFor { shadowOf(this).peekNextStartedActivity() != null })
    return shadowOf(this).nextStartedActivity
}

/** Opens the picker as [from] started it, taps the row named [name] and hands its result back */
fun pickBank(from: Activity, name: String) {
    val intent = from.nextStarted()
    assertEquals(SelfSelectCityActivity::class.java.name, intent.component!!.className)
    val picker = Robolectric.buildActivity(SelfSelectCityActivity::class.java, intent).setup().get()
    picker.findViewById<RecyclerView>(R.id.rv_bank).rowWith(name).performClick()
    assertTrue(picker.isFinishing)
    shadowOf(from).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}

/** Opens the app on its "mine" tab as a person does and taps 提现 once the agent's data has come */
fun withdrawFromMine(): MainCoreActivity {
    val main = open(MainCoreActivity::class.java)
    main.findViewById<View>(R.id.ll_mine_main).performClick()
    val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragmentV2>().first()
    assertTrue(Screen.waitFor { mine.data != null })
    main.findViewById<View>(R.id.tv_withdrawal).performClick()
    return main
}

/** Taps the button of the withdrawal gate's dialog, which must read [button] */
fun gateButton(button: String) = dialogWith(R.id.tv_submit).findViewById<TextView>(R.id.tv_submit).run {
    assertEquals(button, text.toString())
    performClick()
}

/** The row of the list that shows [text], once it shows */
fun RecyclerView.rowWith(text: String): View {
    val rows = { (0 until childCount).map { getChildAt(it) }.filter { Screen.texts(it).contains(text) } }
    assertTrue(text, Screen.waitFor { rows().isNotEmpty() })
    return rows().first()
}
