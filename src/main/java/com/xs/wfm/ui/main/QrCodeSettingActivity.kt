/*
 * Lets the user choose whether a QR code is shown, where it sits (left, center or right) and two
 * lines of text below it, stored in SpHelper under keys that begin with the saved user id.
 * initView loads the saved values into fields, wires the clicks and paints the starting state.
 * Clicks only repaint the buttons and update the fields. Nothing is written until ok is pressed,
 * so cancel drops every change. updateShowQRCode calls updateQRPosition when turning the code on,
 * so the remembered position is highlighted again.
 */
package com.xs.wfm.ui.main

import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import kotlinx.android.synthetic.main.activity_qr_setting.*

class QrCodeSettingActivity : UenLoadingActivity() {
    override fun bindLayout(): Int =R.layout.activity_qr_setting
    // Holds the pending on/off choice between clicks; it reaches SpHelper only when ok is pressed.
    var showQRCode = true
    // 0 = left, 1 = center, 2 = right
    var qRCodePosition = XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT
    // These two fields only seed the edit boxes; the ok handler reads the boxes directly and
    // ignores these fields.
    var firstLineTxtBelowQr = ""
    var secondLineTxtBelowQr = ""


    override fun initView() {
        setTitleText("二维码设置")
        // Each key starts with this id, so each user's settings are stored under separate keys.
        val userId= SpHelper.getString("KEY_USERID","")

        // When nothing has been saved, the defaults are shown, right-aligned, and the two default
        // captions.
        showQRCode = SpHelper.getBoolean(userId + "RecommendEveryDay_KEY_SHOW_QRCODE_", true)
        qRCodePosition = SpHelper.getInt(userId + "RecommendEveryDay_KEY_QRCODE_POSITION_", XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT)
        firstLineTxtBelowQr = SpHelper.getString(userId + "RecommendEveryDay_KEY_FIRSTLINE_TXT_", "扫一扫")
        secondLineTxtBelowQr = SpHelper.getString(userId + "RecommendEveryDay_KEY_SECONDLINE_TXT_", "了解更多")

        qrSwichOn.click {
            // updateShowQRCode reads qRCodePosition, not showQRCode, so assigning the field after
            // the repaint is harmless.
            updateShowQRCode(true)
            showQRCode = true
        }

        qrSwichOff.click {
            updateShowQRCode(false)
            showQRCode = false
        }

        // Disabled views do not deliver clicks, so while the QR code is off these position
        // handlers do not run.
        qrPositionRight.click {
            updateQRPosition(XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT)
            qRCodePosition = XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT
        }

        qrPositionLeft.click {
            updateQRPosition(XsConstant.RecommendEveryDay.QRCODE_POSITION_LEFT)
            qRCodePosition = XsConstant.RecommendEveryDay.QRCODE_POSITION_LEFT
        }

        qrPositionCenter.click {
            updateQRPosition(XsConstant.RecommendEveryDay.QRCODE_POSITION_CENTER)
            qRCodePosition = XsConstant.RecommendEveryDay.QRCODE_POSITION_CENTER
        }

        // The position is painted first and the on/off state second. When the code is off, the off
        // branch then turns all three position buttons gray, overriding the highlight.
        updateQRPosition(qRCodePosition)
        updateShowQRCode(showQRCode)

        etFirstLine.setText(firstLineTxtBelowQr)
        etSecondLine.setText(secondLineTxtBelowQr)

        cancel.click {
            finish()
        }

        ok.click {
            // Reads the user id again so the saved keys match the ones read in initView.
            val userId= SpHelper.getString("KEY_USERID","")
            SpHelper.saveValue(userId + "RecommendEveryDay_KEY_SHOW_QRCODE_", showQRCode)
            SpHelper.saveValue(userId + "RecommendEveryDay_KEY_QRCODE_POSITION_", qRCodePosition)
            // An empty box saves the default caption instead of an empty string. Input made only
            // of spaces is not empty, so it is saved unchanged.
            val firstLineTxtBelowQr = etFirstLine.text.toString().let { if (it.isEmpty()) "扫一扫" else it }
            SpHelper.saveValue(userId + "RecommendEveryDay_KEY_FIRSTLINE_TXT_", firstLineTxtBelowQr)
            val secondLineTxtBelowQr = etSecondLine.text.toString().let { if (it.isEmpty()) "了解更多" else it }
            SpHelper.saveValue(userId + "RecommendEveryDay_KEY_SECONDLINE_TXT_", secondLineTxtBelowQr)
            // RESULT_OK tells the caller the settings were saved. The cancel button finishes
            // without setting a result.
            setResult(RESULT_OK)
            finish()
        }
    }

    // Highlights the on or off button and enables or disables the position buttons and both text
    // boxes. The off branch grays everything itself. The on branch leaves the position colors to
    // updateQRPosition, so the current position is highlighted again instead of every button going
    // back to normal.
    private fun updateShowQRCode(show: Boolean) {
        if (show) {
            qrSwichOn.setTextColor(takeColor(R.color.cMainButton))
            qrSwichOn.setBackgroundResource(R.drawable.corners_4_gray_bg2_light)
            qrSwichOff.setTextColor(takeColor(R.color.cB8B8B8))
            qrSwichOff.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionLeft.isEnabled = true
            qrPositionRight.isEnabled = true
            qrPositionCenter.isEnabled = true
            updateQRPosition(qRCodePosition)
            etFirstLine.isEnabled = true
            etFirstLine.setTextColor(takeColor(R.color.c404040))
            firstLineLayout.setBackgroundResource(R.drawable.corners_4_white_bg)
            etSecondLine.isEnabled = true
            etSecondLine.setTextColor(takeColor(R.color.c404040))
            SecondLineLayout.setBackgroundResource(R.drawable.corners_4_white_bg)
        } else {
            qrSwichOn.setTextColor(takeColor(R.color.cB8B8B8))
            qrSwichOn.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrSwichOff.setTextColor(takeColor(R.color.cMainButton))
            qrSwichOff.setBackgroundResource(R.drawable.corners_4_gray_bg2_light)
            qrPositionLeft.isEnabled = false
            qrPositionLeft.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionLeft.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionRight.isEnabled = false
            qrPositionRight.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionRight.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionCenter.isEnabled = false
            qrPositionCenter.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionCenter.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            etFirstLine.isEnabled = false
            etFirstLine.setTextColor(takeColor(R.color.cB8B8B8))
            firstLineLayout.setBackgroundResource(R.drawable.corners_4_gray_bg3)
            etSecondLine.isEnabled = false
            etSecondLine.setTextColor(takeColor(R.color.cB8B8B8))
            SecondLineLayout.setBackgroundResource(R.drawable.corners_4_gray_bg3)

        }
    }

    // Highlights the button matching qrPosition and grays the other two, without changing whether
    // they are enabled. A value that matches none of the three constants leaves all colors as they
    // were.
    private fun updateQRPosition(qrPosition: Int) {
        if (qrPosition == XsConstant.RecommendEveryDay.QRCODE_POSITION_LEFT) {
            qrPositionLeft.setTextColor(takeColor(R.color.cMainButton))
            qrPositionLeft.setBackgroundResource(R.drawable.corners_4_gray_bg2_light)
            qrPositionRight.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionRight.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionCenter.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionCenter.setBackgroundResource(R.drawable.corners_4_gray_bg2)
        } else if (qrPosition == XsConstant.RecommendEveryDay.QRCODE_POSITION_CENTER) {
            qrPositionLeft.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionLeft.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionRight.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionRight.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionCenter.setTextColor(takeColor(R.color.cMainButton))
            qrPositionCenter.setBackgroundResource(R.drawable.corners_4_gray_bg2_light)
        } else if (qrPosition == XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT) {
            qrPositionLeft.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionLeft.setBackgroundResource(R.drawable.corners_4_gray_bg2)
            qrPositionRight.setTextColor(takeColor(R.color.cMainButton))
            qrPositionRight.setBackgroundResource(R.drawable.corners_4_gray_bg2_light)
            qrPositionCenter.setTextColor(takeColor(R.color.cB8B8B8))
            qrPositionCenter.setBackgroundResource(R.drawable.corners_4_gray_bg2)
        }

    }

}
