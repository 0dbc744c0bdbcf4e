/*
 * Edits one of three contact fields, chosen by the "jumpType" extra and prefilled from AppConfig.
 * On save, the input is trimmed and validated, then sent as one request in which the other two
 * fields keep their cached values. After the server accepts it, AppConfig is updated, USERINFO is
 * posted on the default EventBus and the page closes.
 */
package com.xs.wfm.ui.main.userinfo

import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.checkPhone
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.base.XsConstant.AppConfig
import com.xs.wfm.bean.UserInfoChangeRequest
import org.greenrobot.eventbus.EventBus

/**
 * 修改一项个人信息，jumpType：0 业务联系人，1 联系电话，2 邮箱。保存成功后发出 "userinfo" 事件并返回
 */
class UserDetailsActivity : UenLoadingActivity() {

    private lateinit var viewModel: UserInfoModel

    override fun bindLayout() = R.layout.activity_user_details

    override fun initView() {
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserInfoModel::class.java)
        // Values outside 0..2 fall back to 0, so the array lookups below stay in bounds; for
        // example, 5 is treated as 0.
        val jumpType = intent.getIntExtra("jumpType", 0).takeIf { it in 0..2 } ?: 0
        setTitleText(arrayOf("业务联系人", "联系电话", "邮箱")[jumpType])
        val etValue = findViewById<EditText>(R.id.etValue)
        etValue.setText(arrayOf(AppConfig.busContact, AppConfig.busPhone, AppConfig.email)[jumpType])
        findViewById<TextView>(R.id.tvSave).click {
            val value = etValue.text.toString().trim()
            // Only the first matching condition applies; if none matches, saving continues.
            when {
                value.isEmpty() -> return@click showToast("请输入内容")
                jumpType == 1 && !value.checkPhone() -> return@click
                jumpType == 2 && !Patterns.EMAIL_ADDRESS.matcher(value).matches() -> return@click showToast("邮箱格式有误")
            }
            // The request always carries all three fields, and only the edited one takes the new
            // value.
            val request = UserInfoChangeRequest(
                if (jumpType == 0) value else AppConfig.busContact,
                if (jumpType == 1) value else AppConfig.busPhone,
                if (jumpType == 2) value else AppConfig.email
            )
            viewModel.update(request) {
                // The cache is updated only after success, from the same request that was sent.
                AppConfig.busContact = request.busContact
                AppConfig.busPhone = request.busPhone
                AppConfig.email = request.email
                showToast("修改成功")
                EventBus.getDefault().post(XsConstant.BusEvent.USERINFO)
                finish()
            }
        }
    }
}
