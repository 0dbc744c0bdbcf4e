/*
 * Exercises the daily recommended material screen, its two pages, the share dialog, the QR code
 * settings and the history grid. Each test opens the screen, then waits until the fragment lists
 * have rows before it taps. The share helper opens the dialog from a page's first row. The
 * settings helper replays the QR settings screen against one captured start-for-result request and
 * hands its result back to the recommend screen. The stored choices are then checked in SpHelper
 * and in the first row's layout.
 */
package com.xs.wfm.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.HistoryMaterialActivity
import com.xs.wfm.ui.main.HistoryMaterialDetailActivity
import com.xs.wfm.ui.main.QrCodeSettingActivity
import com.xs.wfm.ui.main.RecommendEveryDayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Daily recommended material: the two lists, sharing, the QR settings and the history grid */
@RunWith(RobolectricTestRunner::class)
class RecommendTest {
    @get:Rule val signedIn = SignedIn()

    /**
     * Page 0 is shanghuFragment and every other number is fuWuShangFragment; requireView throws
     * until that fragment has a view.
     */
    private fun RecommendEveryDayActivity.list(page: Int) = (if (page == 0) shanghuFragment else fuWuShangFragment).requireView().findViewById<RecyclerView>(R.id.list)

    /**
     * Reads a view from the first material on page 0, which the QR setting checks inspect.
     */
    private fun RecommendEveryDayActivity.first(id: Int) = list(0).getChildAt(0).findViewById<View>(id)

    /** Taps a material's share button and waits for the share dialog */
    private fun RecommendEveryDayActivity.share(page: Int) = list(page).getChildAt(0).findViewById<View>(R.id.shareLayout).performClick()
        .let { assertTrue(Screen.waitFor { dialogWith(R.id.tvCopy) != null }); dialogWith(R.id.tvCopy)!! }

    @Test
    fun dailyMaterialsShowWithTheirQrCodeAndShare() {
        val screen = open(RecommendEveryDayActivity::class.java)
        assertTrue(Screen.waitFor { screen.list(0).childCount == 1 && screen.list(1).childCount == 1 })
        // The first row's visible texts, in layout order.
        assertEquals(listOf("每日一推", "0费率开通收款码，当天进件当天可用，扫码了解详情！", "扫一扫", "了解更多", "2025年12月3日", "分享"), Screen.texts(screen.list(0).getChildAt(0)))
        // The right tab moves the pager to its second page, whose material is shared next.
        screen.tap(R.id.rightLayout)
        assertEquals(1, screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        val content = "成为服务商，分润按月结算，邀请好友一起赚。"
        val share = screen.share(1)
        assertEquals(content, share.findViewById<android.widget.TextView>(R.id.tvContent).text.toString())
        share.findViewById<View>(R.id.tvCopy).performClick()
        // Copy puts the dialog's content on the clipboard as the first clip item.
        assertEquals(content, (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        share.findViewById<View>(R.id.tvShare).performClick()
        // Share starts a chooser, so the text sits in the inner intent held under EXTRA_INTENT.
        val text = screen.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is the content, a newline, and then a link; on failure the message prints the
        // whole text.
        assertTrue(text, text.startsWith("$content\nhttps://") && text.contains("/wfm-hybrid-h5/portal/#/serviceProvider/register?id=1&sign=share&orgId=2001&XAppInfo="))
    }

    @Test
    fun qrSettingsAreSavedOnConfirmAndReshapeTheMaterials() {
        val screen = open(RecommendEveryDayActivity::class.java)
        assertTrue(Screen.waitFor { screen.list(0).childCount == 1 })
        screen.share(0).findViewById<View>(R.id.tvQrSetting).performClick()
        // The request is kept so that each settings run can reuse its intent and deliver its
        // result back to this screen.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(QrCodeSettingActivity::class.java.name, request.intent.screen)
        // Taps the given views, optionally sets the first line and clears the second, then
        // confirms or cancels; a confirm hands the settings screen's result code back so the
        // materials reload. It returns the settings activity.
        fun settings(vararg taps: Int, first: String? = null, confirm: Boolean = true) = open(QrCodeSettingActivity::class.java, request.intent).apply {
            taps.forEach { tap(it) }
            first?.let { findViewById<EditText>(R.id.etFirstLine).setText(it); findViewById<EditText>(R.id.etSecondLine).setText("") }
            tap(if (confirm) R.id.ok else R.id.cancel)
            if (confirm) shadowOf(screen).receiveResult(request.intent, shadowOf(this).resultCode, null)
        }
        // Switching the QR code off and then cancelling must store nothing, so the flag still
        // reads true.
        settings(R.id.qrSwichOff, confirm = false)
        assertEquals(true, SpHelper.getBoolean("10001RecommendEveryDay_KEY_SHOW_QRCODE_", true))

        assertEquals(Activity.RESULT_OK, shadowOf(settings(R.id.qrPositionLeft, first = "扫码开户")).resultCode)
        // The default 2 passed here tells a stored 0 apart from no value.
        assertEquals(0, SpHelper.getInt("10001RecommendEveryDay_KEY_QRCODE_POSITION_", 2))
        assertTrue(Screen.waitFor { Screen.texts(screen.first(R.id.qrLayout)) == listOf("扫码开户", "了解更多") })
        // Seven dp in pixels, cut to an int; at density 2.0 that is 14 px.
        val sevenDp = (7 * screen.resources.displayMetrics.density).toInt()
        assertTrue(Screen.waitFor { screen.first(R.id.qrLayout).left == sevenDp })

        settings(R.id.qrSwichOff)
        // A confirmed switch-off hides the QR block as INVISIBLE, so it keeps its place in the
        // layout.
        assertTrue(Screen.waitFor { screen.first(R.id.qrLayout).visibility == View.INVISIBLE })
    }

    @Test
    fun historyMaterialsShowByMonthAndOpenFullSize() {
        val screen = open(HistoryMaterialActivity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.list)
        assertTrue(Screen.waitFor { grid.childCount == 2 })
        assertEquals("2025年12月", screen.text(R.id.timeTv))
        grid.getChildAt(1).performClick()
        val intent = screen.started()
        // The second grid cell opens the second stored material, so the grid follows the table's
        // order.
        assertEquals(signedIn.backend.state.table("materials")[1].getString("picturePath"), intent.getStringExtra("url"))
        val detail = open(HistoryMaterialDetailActivity::class.java, intent)
        // Tapping the full-size image closes the detail screen.
        detail.tap(R.id.image)
        assertTrue(detail.isFinishing)
    }
}
