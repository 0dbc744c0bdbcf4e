/*
 * Runs a one-shot check of a corporate bank account from the request passed in the intent. Tapping
 * the verify control moves the screen into a verifying state, greys the control out and calls the
 * view model's commonCardCheck. The status field is shared by the click handler, the back image
 * and onKeyDown, so once verifying starts the user cannot leave until a callback finishes the
 * activity. Either outcome may open AgentCompanyRateAuthActivity when shopProperty is non-blank
 * and may post TerminalPageStartBind before finishing.
 */
package com.xs.wfm.ui.agent.company

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.bean.BankPubCheckRequest
import com.xs.wfm.bean.TerminalPageStartBind
import com.xs.wfm.ui.card.AddPubCardViewModel
import kotlinx.android.synthetic.main.activity_pubcard_verify.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class PubCardVerifyActivity : UenBaseActivity() {


    private lateinit var cardModel: AddPubCardViewModel
    override fun bindLayout(): Int {
        return R.layout.activity_pubcard_verify
    }

    /**
     * Starts at TO_VERIFY and is only ever set to VERIFYING, so the check runs at most once per
     * screen.
     */
    var status = TO_VERIFY

    override fun initView() {
        hideTitle()
        cardModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddPubCardViewModel::class.java)

        img_back_verify.click {
            if(status== TO_VERIFY){
                finish()
            }
        }

        // The cast throws if the INFO extra is missing or of another type.
        val info= intent.getSerializableExtra(INFO)as BankPubCheckRequest
        val shopProperty= intent.getStringExtra("shopProperty")
        val shopName= intent.getStringExtra("shopName")
        val from= intent.getStringExtra("from")
        val shopId=info.shopId

        verifyy.click {
            // Repeated taps do nothing while the check runs.
            if(status == TO_VERIFY){
                status= VERIFYING
                titlee.text="对公账户校验中"
                contentt.text="对公账户代付验证中，等待验证"
                verifyy.setTextColor(takeColor(R.color.c4cFFFFFF))
                verifyy.setBackgroundResource(R.drawable.shape_bg_f5_23dp_disable)

                // The first lambda handles success and the second failure; finishing here is the
                // only way out once status is VERIFYING.
                cardModel.commonCardCheck(info,{
                    showToast("操作成功",CustomToast.SUCCESS)
                    if (!shopProperty.isNullOrBlank()){
                        startActivity<AgentCompanyRateAuthActivity>("shopId" to shopId, "shopName" to shopName, "from" to from)
                    }
                    EventBus.getDefault().post(TerminalPageStartBind(true))
                    finish()
                },{
                    // Unlike success, failure posts the bind event only when shopProperty is set.
                    if (!shopProperty.isNullOrBlank()){
                        startActivity<AgentCompanyRateAuthActivity>("shopId" to shopId, "shopName" to shopName, "from" to from)
                        EventBus.getDefault().post(TerminalPageStartBind(false))
                    }
                    finish()
                })


            }
        }
    }

    companion object{
        const val INFO="info"
        const val TO_VERIFY=0
        const val VERIFYING=1
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys other than back pass through in both states.
        if(status== TO_VERIFY){
            return super.onKeyDown(keyCode, event)
        }else{
            // Block the back key while the verification is running
            return if(keyCode == KeyEvent.KEYCODE_BACK){
                true
            }else{
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
