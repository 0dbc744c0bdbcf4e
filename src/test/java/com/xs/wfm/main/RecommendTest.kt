package com.xs.wfm.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.HistoryMaterialActivity
import com.xs.wfm.ui.main.HistoryMaterialDetailActivity
import com.xs.wfm.ui.main.QrCodeSettingActivity
import com.xs.wfm.ui.main.RecommendEveryDayActivity
import com.xs.wfm.ui.main.TestTransform
import com.xs.wfm.ui.main.TestTransformation22
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Daily recommended material: the two lists, sharing, the QR settings and the history grid */
@RunWith(RobolectricTestRunner::class)
class RecommendTest {
    @get:Rule val signedIn = SignedIn()

    private fun RecommendEveryDayActivity.list(page: Int) = (if (page == 0) f1 else f2).requireView().findViewById<RecyclerView>(R.id.list)

    private fun RecyclerView.first(id: Int) = getChildAt(0).findViewById<View>(id)

    @Test
    fun dailyRecommendationShowsEachListWithItsQrCodeAndSharesAMaterial() {
        val screen = Robolectric.buildActivity(RecommendEveryDayActivity::class.java).setup().get()
        assertTrue(Screen.waitFor { screen.list(0).childCount == 1 && screen.list(1).childCount == 1 })
        assertEquals(listOf("每日一推", "0费率开通收款码，当天进件当天可用，扫码了解详情！", "扫一扫", "了解更多", "2025年12月3日", "分享"), Screen.texts(screen.list(0).getChildAt(0)))
        screen.findViewById<View>(R.id.rightLayout).performClick()
        assertEquals(1, screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        assertEquals("成为服务商，分润按月结算，邀请好友一起赚。", (screen.list(1).first(R.id.content) as TextView).text.toString())

        screen.list(1).first(R.id.shareLayout).performClick()
        assertTrue(Screen.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCopy) != null })
        val share = ShadowDialog.getLatestDialog()
        assertEquals("成为服务商，分润按月结算，邀请好友一起赚。", share.findViewById<TextView>(R.id.tvContent).text.toString())
        share.findViewById<View>(R.id.tvCopy).performClick()
        val clip = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("成为服务商，分润按月结算，邀请好友一起赚。", clip.primaryClip!!.getItemAt(0).text.toString())
        share.findViewById<View>(R.id.tvShare).performClick()
        val text = shadowOf(screen).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
            .getStringExtra(android.content.Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("/wfm-hybrid-h5/portal/#/serviceProvider/register?id=1&sign=share&orgId=2001&XAppInfo="))
    }

    @Test
    fun qrSettingsAreSavedForTheUserOnConfirmAndReshapeTheMaterials() {
        val screen = Robolectric.buildActivity(RecommendEveryDayActivity::class.java).setup().get()
        assertTrue(Screen.waitFor { screen.list(0).childCount == 1 })
        screen.list(0).first(R.id.shareLayout).performClick()
        assertTrue(Screen.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvQrSetting) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvQrSetting).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(QrCodeSettingActivity::class.java.name, request.intent.component!!.className)

        val cancelled = Robolectric.buildActivity(QrCodeSettingActivity::class.java, request.intent).setup().get()
        cancelled.findViewById<View>(R.id.qrSwichOff).performClick()
        cancelled.findViewById<View>(R.id.cancel).performClick()
        assertEquals(true, SpHelper.getBoolean("10001RecommendEveryDay_KEY_SHOW_QRCODE_", true))

        val settings = Robolectric.buildActivity(QrCodeSettingActivity::class.java, request.intent).setup().get()
        settings.findViewById<EditText>(R.id.etFirstLine).setText("扫码开户")
        settings.findViewById<EditText>(R.id.etSecondLine).setText("")
        settings.findViewById<View>(R.id.qrPositionLeft).performClick()
        settings.findViewById<View>(R.id.ok).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(0, SpHelper.getInt("10001RecommendEveryDay_KEY_QRCODE_POSITION_", 2))
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(Screen.waitFor { (screen.list(0).first(R.id.qrTv1) as TextView).text.toString() == "扫码开户" })
        assertEquals("了解更多", (screen.list(0).first(R.id.qrTv2) as TextView).text.toString())
        val sevenDp = (7 * screen.resources.displayMetrics.density).toInt()
        assertTrue(Screen.waitFor { screen.list(0).first(R.id.qrLayout).left == sevenDp })

        val off = Robolectric.buildActivity(QrCodeSettingActivity::class.java, request.intent).setup().get()
        off.findViewById<View>(R.id.qrSwichOff).performClick()
        assertTrue(!off.findViewById<View>(R.id.qrPositionRight).isEnabled && !off.findViewById<View>(R.id.etFirstLine).isEnabled)
        off.findViewById<View>(R.id.ok).performClick()
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(Screen.waitFor { screen.list(0).first(R.id.qrLayout).visibility == View.INVISIBLE })
    }

    @Test
    fun historyMaterialsShowUnderTheFirstOnesMonthAndOpenFullSize() {
        val screen = Robolectric.buildActivity(HistoryMaterialActivity::class.java).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.list)
        assertTrue(Screen.waitFor { grid.childCount == 2 })
        assertEquals("2025年12月", screen.findViewById<TextView>(R.id.timeTv).text.toString())
        grid.getChildAt(1).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(signedIn.backend.state.table("materials")[1].getString("picturePath"), intent.getStringExtra("url"))
        val detail = Robolectric.buildActivity(HistoryMaterialDetailActivity::class.java, intent).setup().get()
        detail.findViewById<View>(R.id.image).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun glideTransformsShrinkWidePicturesAndFitPicturesInside() {
        val pool = BitmapPoolAdapter()
        val context = RuntimeEnvironment.getApplication()
        val width = context.resources.displayMetrics.widthPixels
        val wide = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888)
        val shrunk = TestTransform().transform(context, BitmapResource.obtain(wide, pool)!!, width, width).get()
        assertEquals(listOf(width * 3 / 4, width * 3 / 8), listOf(shrunk.width, shrunk.height))
        val fitted = TestTransformation22().transform(context, BitmapResource.obtain(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), pool)!!, 500, 500).get()
        assertEquals(listOf(500, 250), listOf(fitted.width, fitted.height))
    }
}
