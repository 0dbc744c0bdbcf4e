package com.xs.wfm.ui.agent

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.sha256
import com.talnevel.camera.CameraResult
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.widget.model.DataModel
import java.io.File
import java.lang.reflect.Proxy
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/* What the device gives the onboarding screens (permissions, a location fix, photos) and the taps on them */

fun <T : View> Activity.v(id: Int): T = findViewById(id)
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun grantAll() = shadowOf(RuntimeEnvironment.getApplication())
    .grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE)

/** The location service's answer from now on: a fix in Hangzhou */
fun locate() = TencentLocationManager.setTestLocation(Proxy.newProxyInstance(
    TencentLocation::class.java.classLoader, arrayOf(TencentLocation::class.java)
) { _, method, _ ->
    mapOf("getProvince" to "浙江省", "getCity" to "杭州市", "getDistrict" to "西湖区", "getAddress" to "浙江省杭州市西湖区文三路90号",
        "getLatitude" to 30.2741, "getLongitude" to 120.1551)[method.name]
} as TencentLocation)

/** A photo's bytes; when [result] is given the recognition service knows it as [kind] ([side]) */
fun photo(backend: Backend, name: String, kind: String = "", side: String = "", result: JSONObject? = null): ByteArray {
    val bytes = "PHOTO:$name".toByteArray()
    if (result != null) backend.state.table("ocrImages").add(JSONObject().put("kind", kind).put("side", side)
        .put("sha256", sha256(Base64.getEncoder().encodeToString(bytes))).put("result", result))
    return bytes
}

/** The ID-card detector's answer (request 2) with the photo [bytes] */
fun detected(activity: Activity, bytes: ByteArray) =
    shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", bytes))

/** The camera screen the activity started answers with the photo [bytes] left in CameraResult */
fun photographed(activity: Activity, bytes: ByteArray) {
    CameraResult.bytes = bytes
    CameraResult.base64 = Base64.getEncoder().encodeToString(bytes)
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent())
}

/** The merchant's onboarding record as the backend holds it */
fun Backend.shop(id: String): JSONObject = state.table("shopAuths").first { it.getString("shopId") == id }

/** The album (system picker) the screen started answers with [bytes] as a picked file */
fun pickFromAlbum(activity: Activity, bytes: ByteArray) {
    val file = File(activity.cacheDir, "pick${System.nanoTime()}.jpg").apply { writeBytes(bytes) }
    val started = shadowOf(activity).nextStartedActivity
    assertTrue("$started", started?.action == Intent.ACTION_GET_CONTENT)
    shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
    (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

/** Taps the view [id] in the showing dialogs (the latest that has one) */
fun tapInDialog(id: Int) = dialogs().mapNotNull { it.findViewById<View>(id) }.last().performClick()

/** Taps the text [text] in the showing dialogs */
fun tapTextInDialog(text: String) = dialogs().mapNotNull { d -> find(d) { (it as? TextView)?.text?.toString() == text } }.last().performClick()

/** Picks province, city and county in the region picker (the "region" dialog fragment) */
fun pickRegion(activity: FragmentActivity, vararg names: String) {
    assertTrue(Screen.waitFor { activity.supportFragmentManager.findFragmentByTag("region") != null })
    val pop = activity.supportFragmentManager.findFragmentByTag("region") as DialogFragment
    for (name in names) {
        var at = -1
        lateinit var list: ListView
        assertTrue(name, Screen.waitFor {
            list = find(pop.dialog!!.window!!.decorView) { it is ListView } as ListView
            at = (0 until list.count).firstOrNull { list.getItemAtPosition(it) == name } ?: -1
            at >= 0
        })
        list.performItemClick(null, at, 0)
    }
}

/** The bank picker screen (bank or branch, [id] taps it) answers with [bank] */
fun choose(a: Activity, id: Int, bank: DataModel) {
    a.tap(id)
    shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("model", bank))
}

/** Bank branch and account licence photo on the corporate account form */
fun branchAndLicence(backend: Backend, a: Activity, branch: String, no: String) {
    choose(a, R.id.rl_bank_name_branch, DataModel(branch, null, no, null))
    a.tap(R.id.fl_picture_1)
    tapInDialog(R.id.takePicture)
    pickFromAlbum(a, photo(backend, "account licence"))
    assertTrue(Screen.waitFor { a.v<View>(R.id.btn_next_settle).isEnabled })
}

/** Waits until the TextView shows [text] */
fun waitText(view: TextView, text: String) = assertTrue("${view.text} != $text", Screen.waitFor { view.text.toString() == text })

/** Waits for a toast saying [text] */
fun waitToast(text: String) = assertTrue("${ShadowToast.getTextOfLatestToast()} != $text",
    Screen.waitFor { ShadowToast.getTextOfLatestToast() == text })

/** Waits for the activity to start another and returns its intent */
fun started(a: Activity): Intent {
    assertTrue(Screen.describe(a), Screen.waitFor { shadowOf(a).peekNextStartedActivity() != null })
    return shadowOf(a).nextStartedActivity
}
