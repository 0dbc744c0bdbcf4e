/*
 * Shows the salesman's profile screen. initView builds the view models, wires the contact row and
 * loads the user, and onResume loads it again. Each successful load fills the contact, phone and
 * invite-code views and stores the user's fields in AppConfig, where the copy button reads the
 * code.
 */
package com.xs.wfm.ui.main.userinfo

import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant.AppConfig
import com.xs.wfm.ui.withdrawal.WithdrawalViewModel
import com.xs.wfm.util.clipBoard
import kotlinx.android.synthetic.main.activity_salesman_userinfo.*
import org.jetbrains.anko.startActivity

class SalesmanUserInfoActivity : UenLoadingActivity() {

    private lateinit var viewModel: UserInfoModel
    private lateinit var withdrawalModel: WithdrawalViewModel
    override fun bindLayout(): Int {
        return R.layout.activity_salesman_userinfo
    }


    override fun initView() {
        viewModel = ViewModelProvider.AndroidViewModelFactory(
            application
        ).create(UserInfoModel::class.java)
        withdrawalModel = ViewModelProvider.AndroidViewModelFactory(
            application
        ).create(WithdrawalViewModel::class.java)
        setTitleText("个人信息")
        initListener()
        fetchUser()
    }

    private fun initListener() {
        relBusinessContact.click {
            // Opens the details screen with jumpType 0.
            startActivity<UserDetailsActivity>(
                "jumpType" to 0
            )
        }
    }

    private fun fetchUser() {
        viewModel.fetch({
            // A null user shows empty text here, but the invite code is set to null as is.
            tvBusinessContact.text = it?.busContact ?: ""
            tvUserPhone.text = it?.userName ?: ""
            tvInviteCode.text = it?.recommendationCode
            // The handler reads AppConfig rather than the result, and finds the code stored below
            // in this callback; when it is null, nothing is copied or toasted.
            tvCopyCode.click {
                AppConfig.recommendationCode?.apply {
                    clipBoard(this)
                    showToast("已复制")
                }
            }
            AppConfig.userName = it?.userName
            AppConfig.orgName = it?.orgName
            AppConfig.orgType = it?.orgType
            AppConfig.checkStatus = it?.checkStatus
            AppConfig.recommendationCode = it?.recommendationCode

        }, {
            // errors are ignored
        })
    }


    /**
     * Reloads on every resume, so the views and AppConfig take any changes made while another
     * screen was open.
     */
    override fun onResume() {
        super.onResume()
        fetchUser()
    }
}
