package com.xs.wfm.ui.agent.company

import android.text.Editable
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.tencent.map.geolocation.TencentLocationListener
import com.talnevel.utilslib.tools.UNetworkUtils
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import com.xs.wfm.util.NumberUtils
import kotlinx.android.synthetic.main.activity_agent_company_auth.*
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.EasyPermissions

/**
 * 代理商工商认证
 */
class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks,
    TencentLocationListener {

    private var isFinalIdAuth = false  //是否是最终受益人身份证上传 标记
    private var showBeneficiary = false //是否显示最终受益人选项 FALSE -无  TRUE - 有
    var photoType = ""

    //当前上传的类型
    private var uploadType = ""

    private fun initListener() {
        ll_business_type.click(businessTypeClickAction())
        // Both this link and the card set the same upload type, so a re-upload replaces the first
        // image.
        tv_retransmission_license.click { it.hideKeyboard();uploadType = "business_license";showPicChoose() }
        cv_business_license.click { it.hideKeyboard();uploadType = "business_license"; showPicChoose() }
        // Returns early when hint() reports a problem, so no network or location check runs.
        btn_next_step.click {
            if (hint()) {
                return@click
            }
            // Location is only requested when the network is up and location is enabled; either
            // failure shows a toast and stops here.
            if (UNetworkUtils.isConnected(this)) {
               if (isLocationEnabled()) {
                    it.hideKeyboard()
                    getLocation()
                } else {
                    showToast("需要开启定位权限，请您开启定位权限配置！")
                    return@click
                }
            } else {
                showToast("暂无网络，请连接网络")
            }
        }
        //营业执照名称输入
        et_business_license_name.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.licenseName.value = s.toString()
                refreshBtn()
            }
        })
        //信用代码输入
        et_social_credit_code.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.licenseNo.value = s.toString()
                refreshBtn()
            }
        })
        //法人姓名输入
        et_business_license_person.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.licensePerson.value = s.toString()
                refreshBtn()
            }
        })
        //最终受益人分润比例输入
        etShareRate.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //处理UI显示
                val rate = s.toString()
                // Clearing the field returns here, so equityRatio keeps its last non-blank value
                // and the button state is not refreshed.
                if(rate.isBlank()) {
                    return
                }
                val tPer = NumberUtils.convertToDouble(etShareRate?.text?.trim()?.toString())
                // Flagged only while the beneficiary option is shown, with 0 exclusive and 100
                // inclusive: "0" and "120" are flagged, "100" and "0.5" are not.
                etShareRate.isSelected = showBeneficiary && (tPer.toDouble()>MAX_PER.toDouble() || tPer.toDouble()<=MIN_PER.toDouble())
                if (etShareRate.isSelected) {
                    etShareRate.setBackgroundResource(R.drawable.shape_rate_press)
                } else {
                    etShareRate.setBackgroundResource(R.drawable.shape_rate_normal)
                }

                //更新数据
                authViewModel.equityRatio.value = rate
                refreshBtn()
            }
        })

        //营业期限
        ll_business_term.click {
            it.hideKeyboard()
            pickDateDialog(authViewModel.licenseValidationStart.value, authViewModel.licenseValidationEnd.value)
        }

        //结算账户类型
        ll_settlement_account_type.click {
            it.hideKeyboard()
            initCustomOptionPicker()
        }

        //身份证正面照
        cv_auth_front_pic.click {
            it.hideKeyboard()
            // Reset so that an applicant ID image is not stored as the beneficiary's.
            isFinalIdAuth = false
            uploadType = "identity_card"
            photoType = "2"
            idCardDetectManager.initConfig(true, 1)
            showPicChoose()
        }
        //身份证反面照
        cv_auth_back_pic.click {
            it.hideKeyboard()
            isFinalIdAuth = false
            uploadType = "identity_card"
            photoType = "3"
            idCardDetectManager.initConfig(true, 2)
            showPicChoose()
        }

        //开户人姓名
        et_id_name.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.shopPer.value = s.toString()
                refreshBtn()
            }
        })
        //身份证号
        et_id_no.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The ID number is stored with spaces removed, unlike the other fields, which
                // store the raw text.
                authViewModel.certNo.value = et_id_no.takeTextWithOutSpace()
                refreshBtn()
            }
        })

        //上传授权书重传
        tv_retransmission_authorization.click {
            it.hideKeyboard()
            uploadType = "power_attorney"
            showPicChoose()
        }
        //授权书模板下载
        tv_authorization_template.click {
            it.hideKeyboard()
            val tPower = authViewModel.authorizationTmpUrl.value
            // Blank or null template URL stops the download with a toast.
            if(tPower.isNullOrBlank()) {
                showToast("未获取到授权书模板地址")
                return@click
            }
            downloadAuthorizationTemplate()
        }
        //上传授权书
        cv_authorization_pic.click {
            it.hideKeyboard()
            uploadType = "power_attorney"
            showPicChoose()
        }

        //上传手持授权书重传
        tv_retransmission_hand_authorization.click {
            it.hideKeyboard()
            uploadType = "hand_power_attorney"
            showPicChoose()
        }
        //上传手持授权书
        cv_hand_authorization_pic.click {
            it.hideKeyboard()
            uploadType = "hand_power_attorney"
            showPicChoose()
        }

        //最终受益人选择框
        final_Rg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.final_rb_judge_no -> { //有最终受益人
                    // The flag is inverted relative to the button: false here means a beneficiary
                    // is present.
                    isFinalBeneficiary = false
                    final_ll_auth_layout.show()
                    final_rl_phone_layout.show()
                    // The recognised-name block is shown again only when both beneficiary ID
                    // images already have paths.
                    if (!authViewModel.beneficiaryIdCardPath.value.isNullOrBlank() && !authViewModel.beneficiaryIdCardReversePath.value.isNullOrBlank()) {
                        final_ll_real_name_content.show()
                    }
                }
                R.id.final_rb_judge_none -> { //无最终受益人
                    isFinalBeneficiary = true
                    final_ll_auth_layout.hide()
                    final_ll_real_name_content.hide()
                    final_rl_phone_layout.hide()
                }
            }
        }

        //营业执照地址选择
        ll_license_address.click {
            it.hideKeyboard()
            selectBusinessAreaRegionDialog()
        }
        //最终生效受益人身份证正面
        final_ll_front_auth.click {
            it.hideKeyboard()
            // Marks this upload as the beneficiary's ID rather than the applicant's; the pair of
            // handlers must set it opposite to the applicant ones.
            isFinalIdAuth = true
            uploadType = "identity_card"
            // Front uses photoType "2" with detector side 1, back uses "3" with side 2; keep these
            // pairs matching across both applicant and beneficiary handlers.
            photoType = "2"
            idCardDetectManager.initConfig(true, 1)
            showPicChoose()
        }
        //最终生效受益人身份证反面
        final_ll_back_auth.click {
            it.hideKeyboard()
            isFinalIdAuth = true
            uploadType = "identity_card"
            photoType = "3"
            idCardDetectManager.initConfig(true, 2)
            showPicChoose()
        }
        //最终实际生效人提示
        final_beneficiary_hint.click(finalBeneficiaryHintAction())

        //选择营业执照详细地址
        llLicenseDetailAddress.click {
            it.hideKeyboard()
            // A coordinate of 0.0 or a missing city counts as not yet located, so location is
            // requested before the address picker opens.
            if (latTem == 0.0 || lontTem == 0.0 || cityTem == null) {
                goToLocation()
            } else {
                startActivityForResult<UenChooseAddressActivityTencent>(ADDRESS_SELECTION_CODE,
                    XsConstant.AddressEntity.CITY to cityTem,
                    XsConstant.AddressEntity.LATITUDE to latTem,
                    XsConstant.AddressEntity.LONGTITUDE to lontTem,
                    XsConstant.AddressEntity.DISTRICT to addressTem,
                    XsConstant.AddressEntity.CITY_NAME to nameKeyTem
                )
            }
        }
    }

    private var cityTem: String? = null



    private var latTem: Double? = 0.0
    private var lontTem: Double? = 0.0
    private var addressTem: String = ""
    private var nameKeyTem: String = ""

    /**
     * Created once for the activity; each ID tap reconfigures it for the side being captured.
     */
    var idCardDetectManager: IdCardDetectManager = IdCardDetectManager(this, 2)

    private var isFinalBeneficiary = true //true-无最终受益人 false-有最终受益人，默认无

    companion object {
        /**
         * Request code for the address result; it must differ from any other request code used by
         * this screen.
         */
        const val ADDRESS_SELECTION_CODE = 257

        //分润比例上下限
        private const val MAX_PER = "100"
        /**
         * The lower limit is itself invalid, while the upper limit is allowed.
         */
        private const val MIN_PER = "0"
    }

}
