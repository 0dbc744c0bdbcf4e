package com.xs.wfm.ui.agent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.sha256
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.xs.wfm.Screen
import java.io.File
import java.lang.reflect.Proxy
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the device gives the onboarding screens (permissions, a location fix, photos) and the taps on their dialogs */
object Onboarding {
    fun grantAll() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE
    )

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

    /** The album (system picker) the screen started answers with [bytes] as a picked file */
    fun pickFromAlbum(activity: Activity, bytes: ByteArray) {
        val file = File(activity.cacheDir, "pick${System.nanoTime()}.jpg").apply { writeBytes(bytes) }
        val started = shadowOf(activity).nextStartedActivity
        assertTrue("$started", started?.action == Intent.ACTION_GET_CONTENT)
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Taps the view [id] in the showing dialogs (the latest that has one) */
    fun tapInDialog(id: Int) = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<View>(id) }.last().performClick()

    /** Taps the text [text] in the showing dialogs */
    fun tapTextInDialog(text: String) = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { findText(it.window!!.decorView, text) }.last().performClick()

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Picks province, city and county in the region picker (the "region" dialog fragment) */
    fun pickRegion(activity: FragmentActivity, vararg names: String) {
        assertTrue(Screen.waitFor { activity.supportFragmentManager.findFragmentByTag("region") != null })
        val pop = activity.supportFragmentManager.findFragmentByTag("region") as DialogFragment
        for (name in names) {
            var list: ListView? = null
            assertTrue(name, Screen.waitFor {
                list = (pop.dialog?.window?.decorView as? android.view.ViewGroup)?.let(::findList)
                list?.let { l -> (0 until l.count).any { l.getItemAtPosition(it) == name } } == true
            })
            val l = list!!
            val position = (0 until l.count).first { l.getItemAtPosition(it) == name }
            l.performItemClick(null, position, 0)
        }
    }

    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /** Waits until the TextView shows [text] */
    fun waitText(view: TextView, text: String) = assertTrue("${view.text} != $text", Screen.waitFor { view.text.toString() == text })

    /** Waits for a toast saying [text] */
    fun waitToast(text: String) = assertTrue("${ShadowToast.getTextOfLatestToast()} != $text",
        Screen.waitFor { ShadowToast.getTextOfLatestToast() == text })
}
