package com.xs.wfm.ui.agent.company

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.kproduce.roundcorners.RoundImageView
import com.tencent.map.geolocation.TencentLocationListener
import com.talnevel.camera.CameraResult
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.ui.agent.small.AgentSmallAuthViewModel
import com.xs.wfm.ui.common.ImageViewModel
import pub.devrel.easypermissions.EasyPermissions

// Handlers that upload ID card, authorization and handheld authorization photos,
// then update the screen with each result.
@Suppress("DEPRECATION")
class AgentCompanyAuthActivity : UenLoadingActivity(),
    EasyPermissions.PermissionCallbacks, TencentLocationListener {

    /**
     * Chooses which set gets the ID card result: false fills the nonPer/shopPer/certNo fields and
     * the first card views, true fills the beneficiary fields and the "final_" views.
     */
    private var isFinalIdAuth = false
    /**
     * Sent with every ID card recognition request and may still be null.
     */
    private var shopId: String? = null

    // "2" = ID card front, "3" = ID card back
    private var photoType = ""

    private lateinit var smallAuthViewModel: AgentSmallAuthViewModel
    private lateinit var imageViewModel: ImageViewModel

    /**
     * Sends the captured photo as CameraResult.base64 but shows CameraResult.bitmap, so both must
     * come from the same capture. When isOk is false nothing on screen or in authViewModel
     * changes.
     */
    private fun uploadIDCardPic() {
        smallAuthViewModel.idCardRecognition(IdentityBean(photoType, CameraResult.base64, shopId)
        ) { isOk ->
            if (isOk) {
                showToast("上传成功", CustomToast.SUCCESS)
                // Any photoType other than "2" or "3" updates no fields, yet the real-name check
                // and refreshBtn below still run.
                when (photoType) {
                    //身份证正面
                    "2" -> {
                        if (!isFinalIdAuth) {
                            // Front side gives image path, name, ID number and address. Only name
                            // and number reach editable fields; the address is only stored.
                            authViewModel.nonPerFrontOfIdCard.value =
                                smallAuthViewModel.frontOfIdCard.value
                            authViewModel.shopPer.value = smallAuthViewModel.userRealName.value
                            authViewModel.certNo.value = smallAuthViewModel.idNo.value
                            authViewModel.certNoAddress.value = smallAuthViewModel.certAddress.value
                            //图片处理
                            findViewById<RoundImageView>(R.id.iv_front_icon).setImageBitmap(
                                CameraResult.bitmap
                            )
                            // After the first success the prompt becomes a re-upload label.
                            findViewById<TextView>(R.id.tv_front_upload).text = "重新上传"
                            findViewById<TextView>(R.id.tv_front).hide()
                            //信息处理
                            findViewById<EditText>(R.id.et_id_name).setText(authViewModel.shopPer.value)
                            findViewById<EditText>(R.id.et_id_no).setText(authViewModel.certNo.value)
                        } else {
                            //上传图片最终版
                            findViewById<RoundImageView>(R.id.final_iv_front_auth).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.final_tv_front_upload).text = "重新上传"
                            findViewById<TextView>(R.id.final_tv_front).hide()
                            //网络信息
                            authViewModel.beneficiaryIdCardPath.value =
                                smallAuthViewModel.frontOfIdCard.value
                            authViewModel.beneficiaryName.value =
                                smallAuthViewModel.userRealName.value
                            authViewModel.beneficiaryIdCard.value = smallAuthViewModel.idNo.value
                            authViewModel.beneficiaryIdCardAddress.value =
                                smallAuthViewModel.certAddress.value
                            //页面信息
                            findViewById<TextView>(R.id.final_et_id_name).text =
                                authViewModel.beneficiaryName.value
                            findViewById<TextView>(R.id.final_et_id_no).text =
                                authViewModel.beneficiaryIdCard.value
                            findViewById<TextView>(R.id.final_et_id_address).text =
                                authViewModel.beneficiaryIdCardAddress.value
                        }

                    }
                    //身份证反面
                    "3" -> {
                        // Back side gives only image path and validity start and end.
                        if (!isFinalIdAuth) {
                            authViewModel.nonPerBackOfIdCard.value =
                                smallAuthViewModel.backOfIdCard.value
                            authViewModel.certNoValidationStart.value =
                                smallAuthViewModel.certStartTime.value
                            authViewModel.certNoValidation.value =
                                smallAuthViewModel.certEndTime.value
                            //图片处理
                            findViewById<RoundImageView>(R.id.iv_back_icon).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.tv_back_upload).text = "重新上传"
                            findViewById<TextView>(R.id.tv_back).hide()
                        } else {
                            //上传图片最终版
                            findViewById<RoundImageView>(R.id.final_iv_back_auth).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.final_tv_back_upload).text = "重新上传"
                            findViewById<TextView>(R.id.final_tv_back).hide()
                            //网络信息
                            authViewModel.beneficiaryIdCardReversePath.value =
                                smallAuthViewModel.backOfIdCard.value
                            authViewModel.beneficiaryIdCardStartTime.value =
                                smallAuthViewModel.certStartTime.value
                            // The screen shows both ends joined by "-", for example start "A" and
                            // end "B" shows "A-B".
                            authViewModel.beneficiaryIdCardEndTime.value =
                                smallAuthViewModel.certEndTime.value
                            //页面信息
                            findViewById<TextView>(R.id.final_tv_id_start_time).text =
                                "${authViewModel.beneficiaryIdCardStartTime.value}-${authViewModel.beneficiaryIdCardEndTime.value}"
                        }
                    }
                }
                // Checked after either side succeeds, so the real-name block appears once a front
                // image path exists, even when the back was uploaded last.
                if (isFinalIdAuth && !smallAuthViewModel.frontOfIdCard.value.isNullOrBlank()) {
                    findViewById<LinearLayout>(R.id.final_ll_real_name_content).show()
                }
                // Runs after every successful upload so the button state follows the newly filled
                // values.
                refreshBtn()
            }
        }
    }

    /**
     * A null or blank URL from uploadImageV2 counts as failure and leaves the screen and
     * authorizationUrl unchanged.
     */
    private fun uploadAuthorizationPic() {
        imageViewModel.uploadImageV2 {
            if (!it.isNullOrBlank()) {
                showToast("上传成功", CustomToast.SUCCESS)
                authViewModel.authorizationUrl.value = it
                //图片处理
                findViewById<RoundImageView>(R.id.iv_authorization_pic).setImageBitmap(
                    CameraResult.bitmap
                )
                // Shown only after a success, offering a re-upload.
                findViewById<TextView>(R.id.tv_retransmission_authorization).show()
                refreshBtn()
            }
        }
    }

    /**
     * Same flow as uploadAuthorizationPic, but stores handheldAuthorizationUrl and uses the
     * handheld views.
     */
    private fun uploadHandAuthorizationPic() {
        imageViewModel.uploadImageV2 {
            if (!it.isNullOrBlank()) {
                showToast("上传成功", CustomToast.SUCCESS)
                authViewModel.handheldAuthorizationUrl.value = it
                //图片处理
                findViewById<RoundImageView>(R.id.iv_hand_authorization_pic).setImageBitmap(
                    CameraResult.bitmap
                )
                findViewById<TextView>(R.id.tv_retransmission_hand_authorization).show()
                refreshBtn()
            }
        }
    }

}
