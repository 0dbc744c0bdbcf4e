/*
 * Shows a share preview for one daily recommendation: the material bitmap, its text, and actions
 * to copy the text, save the bitmap to the gallery, share the text and QR link through a chooser,
 * or open QR settings. The data comes in through init and is kept only in fields, not in
 * arguments. A recreated dialog therefore has no bitmap and closes itself.
 */
package com.xs.wfm.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.util.clipBoard

/**
 * 每日一推分享预览：素材图片（含二维码）与文案，可复制文案、保存图片、分享文案与链接、打开二维码设置
 */
class RecommendEverydayDialog : DialogFragment() {
    private var materialContent: String? = null
    private var pic: Bitmap? = null
    private var qrCodeData: String = ""

    /**
     * Must be called before the view is created; otherwise onViewCreated finds no bitmap and
     * dismisses the dialog.
     */
    fun init(materialContent: String?, pic: Bitmap, qrCodeData: String) {
        this.materialContent = materialContent
        this.pic = pic
        this.qrCodeData = qrCodeData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_recommend_everyday, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 重建后图片已丢失，直接关闭
        val bitmap = pic ?: return dismissAllowingStateLoss()
        view.findViewById<ImageView>(R.id.ivPic).setImageBitmap(bitmap)
        view.findViewById<TextView>(R.id.tvContent).text = materialContent
        view.findViewById<ImageView>(R.id.ivClose).click { dismiss() }
        view.findViewById<TextView>(R.id.tvCopy).click {
            requireContext().clipBoard(materialContent.orEmpty())
            showToast("已复制")
        }
        view.findViewById<TextView>(R.id.tvSave).click {
            // insertImage returns null when the write fails, and that selects the failure toast.
            val uri = MediaStore.Images.Media.insertImage(requireContext().contentResolver, bitmap, "每日一推", materialContent)
            showToast(if (uri != null) "已保存到相册" else "保存失败")
        }
        view.findViewById<TextView>(R.id.tvShare).click {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, listOfNotNull(materialContent, qrCodeData).joinToString("\n"))
            startActivity(Intent.createChooser(send, "分享"))
        }
        view.findViewById<TextView>(R.id.tvQrSetting).click {
            // 每日一推页以请求码 100 接收设置结果并刷新列表
            requireActivity().startActivityForResult(Intent(requireContext(), QrCodeSettingActivity::class.java), 100)
            dismiss()
        }
    }
}
