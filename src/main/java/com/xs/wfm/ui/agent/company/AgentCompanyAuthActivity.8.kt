package com.xs.wfm.ui.agent.company

import android.content.Context
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.tencent.map.geolocation.TencentLocationListener
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.DateUtils
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.util.DownloadCompleteReceiver
import com.xs.wfm.util.NumberUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks, TencentLocationListener {

    private lateinit var authViewModel: AgentCompanyAuthViewModel
    private var userReallyName: String? = null
    private var spotCheckStatus: String? = null
    private var receiver: DownloadCompleteReceiver? = null

    private var showBeneficiary: Boolean = false

    /**
     * 校验必填项，有未填写或不合法的项时提示并返回true
     */
    fun hint(): Boolean {
        if (authViewModel.mccName.value.isNullOrBlank()) {
            showToast("请选择主营类型")
            return true
        }
        if (authViewModel.settleAccountType.value.isNullOrBlank()) {
            showToast("请选择结算账户类型")
            return true
        }
        if (authViewModel.licenseUrl.value.isNullOrBlank()) {
            showToast("请上传营业执照")
            return true
        }
        if (authViewModel.licenseName.value.isNullOrBlank()) {
            showToast("请输入营业执照名称")
            return true
        }
        if (authViewModel.licenseNo.value.isNullOrBlank()) {
            showToast("请输入统一社会信用代码")
            return true
        }
        // Settlement type "2" skips the operator-name checks and instead requires the legal-person
        // ID photos, name, ID number and both authorization documents further down.
        if (authViewModel.settleAccountType.value != "2") {
            if (authViewModel.licensePerson.value.isNullOrBlank()) {
                showToast("请输入经营者/法定代表人")
                return true
            }
            // userReallyName is never set here, so while it is null any non-blank name fails this
            // check.
            if (authViewModel.licensePerson.value != userReallyName) {
                showToast("请保持经营者/法定代表人名称与实名信息一致")
                return true
            }
        }
        // The checks stop at the first failure, so their order decides which toast the user sees.
        // hint() returns true to mean "blocked", not "valid".
        if (findViewById<TextView>(R.id.tv_license_area)?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择商户营业执照经营地址", CustomToast.INFO)
            return true
        }
        val shareRate = findViewById<EditText>(R.id.etShareRate)?.text?.toString()?.trim()

        val shareRateDouble = NumberUtils.convertToDouble(shareRate)
        // Only checked when the beneficiary section is shown. The accepted range is (0, 100]: 0 is
        // rejected, 100 passes, 100.5 is rejected.
        if (showBeneficiary && (shareRateDouble > "100".toDouble() || shareRateDouble <= "0".toDouble())) {
            showToast("股权占比范围大于0，小于等于100")
            return true
        }
        if (authViewModel.licenseValidationStart.value.isNullOrBlank()
            || authViewModel.licenseValidationEnd.value.isNullOrBlank()
        ) {
            showToast("请选择营业期限")
            return true
        }
        if (authViewModel.settleAccountType.value == "2") {
            if (authViewModel.nonPerFrontOfIdCard.value.isNullOrBlank()) {
                showToast("请上传法人身份证人像照")
                return true
            }
            if (authViewModel.nonPerBackOfIdCard.value.isNullOrBlank()) {
                showToast("请上传法人身份证国徽照")
                return true
            }
            if (authViewModel.shopPer.value.isNullOrBlank()) {
                showToast("请输入法人姓名")
                return true
            }
            if (authViewModel.certNo.value.isNullOrBlank()) {
                showToast("请输入法人身份证号")
                return true
            }
            if (authViewModel.authorizationUrl.value.isNullOrBlank()) {
                showToast("请上传结算账户授权书")
                return true
            }
            if (authViewModel.handheldAuthorizationUrl.value.isNullOrBlank()) {
                showToast("请上传手持授权书")
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        // A null, blank or "3" spot-check status also triggers toBack() when the screen is
        // destroyed.
        if (spotCheckStatus.isNullOrBlank() || spotCheckStatus == "3") {
            toBack()
        }
    }

    /**
     * 判断定位是否开启
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager?.allProviders
        // Only the GPS provider counts. A missing LocationManager gives false.
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }


    private var pvCustomTime: TimePickerView? = null
    /**
     * 展示选择开始时间结束时间的日历
     */
    private fun pickDateDialog(startTime: String? = null, endTime: String? = null) {
        val selectedDate = Calendar.getInstance() //系统当前时间
        // 与自定义布局的监听器共享的可变状态
        val tvdStartTime = Ref.ObjectRef<TextView?>()
        val tvdEndTime = Ref.ObjectRef<TextView?>()
        val tvdLongTime = Ref.ObjectRef<TextView?>()
        val tempStartTime = Ref.ObjectRef<String?>()
        tempStartTime.element = startTime
        val typeTime = Ref.ObjectRef<String?>()
        val endStrDate = Ref.ObjectRef<String?>()
        endStrDate.element = endTime
        val changeTime = Ref.ObjectRef<String?>()
        //判断开始时间结束时间的合法性
        if (tempStartTime.element.isNullOrBlank() || endStrDate.element.isNullOrBlank()) {
            tempStartTime.element = null
            endStrDate.element = null
        }
        if (!tempStartTime.element.isNullOrBlank() && !isDateStringValid(tempStartTime.element)) {
            tempStartTime.element = null
            endStrDate.element = null
        }
        // SimpleDateFormat.parse accepts trailing text, so the parse check alone is not enough.
        // The exact 10-character length enforces the full yyyy-MM-dd form. Only a start that
        // passes both checks moves the default wheel date.
        if (tempStartTime.element?.length != 10) {
            tempStartTime.element = null
            endStrDate.element = null
        } else {
            selectedDate.time = DateUtils.string2Date(tempStartTime.element, "yyyy-MM-dd")
        }
        // The end may be the literal "长期" instead of a date. Any other end must parse and be
        // exactly 10 characters, or both values are cleared.
        if (!endStrDate.element.isNullOrBlank() && endStrDate.element != "长期" && !isDateStringValid(endStrDate.element)) {
            tempStartTime.element = null
            endStrDate.element = null
        } else if (endStrDate.element?.length != 10 && endStrDate.element != "长期") {
            tempStartTime.element = null
            endStrDate.element = null
        }
        pvCustomTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v ->//选中事件回调
                val strStartTime = tvdStartTime.element?.text?.trim()?.toString()
                val strEndTime = tvdEndTime.element?.text?.trim()?.toString()
                // Confirming requires both labels to be filled. The wheel's own date is ignored,
                // and the labels' text is what gets stored.
                if (strStartTime.isNullOrBlank() || strEndTime.isNullOrBlank()) {
                    showToast("请选择经营期限时间")
                    return@OnTimeSelectListener
                }
                findViewById<TextView>(R.id.tv_business_term)?.text =
                    "$strStartTime - $strEndTime"
                authViewModel.licenseValidationStart.value = strStartTime
                authViewModel.licenseValidationEnd.value = strEndTime
                refreshBtn()
            }
        ).setLayoutRes(
            R.layout.pickerview_custom_time_v2,
            PickDateCustomListener(
                this,
                tvdStartTime,
                tvdEndTime,
                tvdLongTime,
                tempStartTime,
                typeTime,
                "0",
                endStrDate,
                selectedDate,
                changeTime,
                "长期",
                "1"
            )
        )
            .setTimeSelectChangeListener { date ->//滚轮变化时回调
                changeTime.element = DateUtils.date2String(date, "yyyy-MM-dd")
                // typeTime "0" means the wheel edits the start label. "1" means it edits the end
                // label and greys out the "长期" option, so a picked date replaces it.
                when (typeTime.element) {
                    "0" -> {
                        tvdStartTime.element?.text = changeTime.element
                    }
                    "1" -> {
                        tvdLongTime.element?.setTextColor(takeColor(this, R.color.c999999))
                        tvdEndTime.element?.text = changeTime.element
                    }
                }
            }
            .setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
                )
            )//分别表示 年月日时分秒，只显示年月日
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .setTextColorOut(takeColor(this, R.color.c999999))// 滚轮外部文字颜色
            .setTextColorCenter(takeColor(this, R.color.c404040))//滚轮中心文字颜色
            .isAlphaGradient(true) //滚轮上下文字透明度渐变
            .setDate(selectedDate)// 设置默认选中日期
            .build()
        pvCustomTime?.show()
    }

    /**
     * 判断日期字符串是否为有效日期
     */
    private fun isDateStringValid(dateStr: String?): Boolean {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It is
        // lenient by default, so out-of-range fields roll over instead of failing.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return try {
            formatter.parse(dateStr)
            true
        } catch (e: Exception) {
            false
        }
    }
}
