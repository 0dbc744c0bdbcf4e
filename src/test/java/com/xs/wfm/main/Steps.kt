package com.xs.wfm.main

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.State
import com.xs.wfm.Screen
import java.time.LocalDate
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/* Steps the main area's tests share: open a screen as its caller does, read and tap it, add stored records */

/** On a device that lets the app locate it (the home screen asks for the location) */
internal fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION)
    return Robolectric.buildActivity(type, intent).setup().get()
}

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/** The next screen this one started, by class name, and its intent */
internal fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

internal val Intent.screen get() = component!!.className

internal fun RecyclerView.rows() = (0 until childCount).map { Screen.texts(getChildAt(it)) }

/** The showing dialog that holds view [id] */
internal fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

/** The app ignores a second tap on the same view within 500 ms */
internal fun pause() = Screen.waitFor(500) { false }

internal fun State.trade(shopNo: String, amount: String, profit: String, day: LocalDate = LocalDate.now(), channel: String = "wx") =
    table("trades").add(JSONObject().put("shopNo", shopNo).put("amount", amount).put("profit", profit).put("channel", channel).put("tradeTime", "$day 10:00:00"))

internal fun State.merchant(shopNo: String, orgId: String, day: LocalDate = LocalDate.now()) =
    table("tradeMerchants").add(JSONObject().put("shopNo", shopNo).put("shopName", "新开$shopNo").put("orgId", orgId).put("createTime", "$day 08:00:00"))
