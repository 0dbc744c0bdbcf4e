/*
 * Shows the result of a corporate account check that arrives in the intent and lets the user act
 * on it. initView reads the bean's status and error and renders them through showStatus. It also
 * wires tv_settle so that its action depends on the current status code. For code "1" the button
 * queries the view model again and re-renders with the new status, so status and error are shared
 * between the click handler and showStatus.
 */
package com.xs.wfm.ui.merchants

import android.util.Log
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.ui.card.AddPubCardViewModel
import com.xs.wfm.ui.withdrawal.WithdrawalActivity

import kotlinx.android.synthetic.main.activity_settlement_account_info_result.*

import org.jetbrains.anko.startActivity

class SettlementAccountInfoResultActivity : UenLoadingActivity() {
	lateinit var cardModel : AddPubCardViewModel
	private var data : CheckCorporateCardBean? = null

	var status : String? = null
	var error : String? = null

	override fun bindLayout(): Int {
		return R.layout.activity_settlement_account_info_result
	}

	override fun initView() {
		// A missing extra gives null, which leaves status null and shows the unknown-status title.
		// An extra of another type throws at this cast.
		data = intent?.getSerializableExtra(KEY_DATA) as CheckCorporateCardBean?
		status = data?.payStatus
		error = data?.payStatusError

		// create builds a fresh instance that no ViewModelStore keeps, so it lives only as long as
		// this activity instance.
		cardModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddPubCardViewModel::class.java)

		showStatus()

		tv_settle.click {
			Log.d("tv_settle", "initView() called")
			// Any status outside "0" to "3", including null, makes the button do nothing.
			when (status) {
				"0" -> finish()
				"1" -> cardModel.getAgentBankInfo { bankInfo ->
					status = bankInfo?.cardCheckStatus
					error = bankInfo?.payStatusError
					Toast.makeText(this, "查询状态成功", Toast.LENGTH_SHORT).show()
					showStatus()
				}
				"2" -> {
					// 成功
					startActivity<WithdrawalActivity>()
					finish()
				}
				"3" -> finish()
			}
		}
	}

	fun showStatus() {
		// Code "0" changes only the title, so the layout's default icon, texts and button stay as
		// they are.
		when (status) {
			"0" -> {
				setTitleText("待校验")
			}
			"1" -> {
				// 验证中
				setTitleText("对公账户校验中")
				iv_icon.setImageResource(R.drawable.ic_check_audit)
				tv_check_title.text = "对公账户校验中"
				tv_check_content.show()
				tv_check_content.text = "对公账户代付验证中，等待验证"
				tv_settle.text = "查询状态"
				tv_settle.setBackgroundResource(R.color.cMainButton)
				tv_settle.setTextColor(takeColor(R.color.white))

			}
			"2" -> {
				// 成功
				setTitleText("校验成功")
				iv_icon.setImageResource(R.drawable.ic_check_succeed)
				tv_check_title.text = "校验成功"
				tv_check_content.hide()
				tv_settle.text = "下一步"
				tv_settle.setBackgroundResource(R.color.cF8F7F7)
				tv_settle.setTextColor(takeColor(R.color.c404040))
			}
			"3" -> {
				// 失败
				setTitleText("校验失败")
				iv_icon.setImageResource(R.drawable.ic_check_failure)
				tv_check_title.text = "校验失败"
				tv_check_content.show()
				tv_check_content.text = error
				tv_settle.text = "重新提交"
				tv_settle.setBackgroundResource(R.color.cMainButton)
				tv_settle.setTextColor(takeColor(R.color.white))
			}
			else -> setTitleText("未知状态：${status}")
		}
	}

	companion object {
		const val TAG = "SettlementAccountActivity"
		const val KEY_DATA = "data"
	}
}
