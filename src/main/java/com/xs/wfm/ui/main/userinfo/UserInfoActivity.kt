/*
 * Shows the agent's profile, with links to edit the contact person, phone and email, a link to the
 * rate page, and a button to copy the invitation code. The data is fetched on every resume, stored
 * in the AppConfig cache through AgentBasicInfoCallback and written to the text views. Edits made
 * in UserDetailsActivity therefore appear when the user comes back.
 */
package com.xs.wfm.ui.main.userinfo

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant.AppConfig
import com.xs.wfm.ui.main.fragment.AgentBasicInfoCallback
import com.xs.wfm.util.clipBoard
import org.jetbrains.anko.startActivity

/**
 * 服务商个人信息：机构与联系方式，业务联系人、联系电话、邮箱可修改，结算费率入口，邀请码可复制
 */
class UserInfoActivity : UenLoadingActivity() {

    private lateinit var viewModel: UserInfoModel

    override fun bindLayout() = R.layout.activity_user_info

    override fun initView() {
        setTitleText("个人信息")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserInfoModel::class.java)
        findViewById<View>(R.id.relBusinessContact).click { startActivity<UserDetailsActivity>("jumpType" to 0) }
        findViewById<View>(R.id.relBusinessPhone).click { startActivity<UserDetailsActivity>("jumpType" to 1) }
        findViewById<View>(R.id.relEmail).click { startActivity<UserDetailsActivity>("jumpType" to 2) }
        findViewById<View>(R.id.relRate).click { startActivity<MyHuilvActivity>() }
        findViewById<View>(R.id.tvCopyCode).click {
            // Copies from the cache, not from the text view; if the cached code is null or empty,
            // the tap does nothing.
            AppConfig.recommendationCode?.takeIf { it.isNotEmpty() }?.let {
                clipBoard(it)
                showToast("已复制")
            }
        }
    }

    /**
     * 每次回到本页都重新获取，修改后的信息随即显示
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetch({
            AgentBasicInfoCallback(it)
            text(R.id.tvOrgName, it?.orgName)
            text(R.id.tvOrgNo, it?.orgNo)
            text(R.id.tvUserPhone, it?.userName)
            text(R.id.tvBusinessContact, it?.busContact)
            text(R.id.tvBusinessPhone, it?.busPhone)
            text(R.id.tvEmail, it?.email)
            text(R.id.tvInviteCode, it?.recommendationCode)
        }, {})
    }

    /**
     * A null value is shown as empty text.
     */
    private fun text(id: Int, value: String?) {
        findViewById<TextView>(id).text = value.orEmpty()
    }
}
