/*
 * Shows an unauthenticated merchant's nickname, phone and registration time, and opens the
 * merchant-opening web page. initView reads shopId and shopType from the intent and creates the
 * view model. initData depends on both being set first, because they are lateinit. The next button
 * opens a web view whose URL carries a URL-encoded JSON WebOpenMerchantBean in the info query
 * parameter.
 */
package com.xs.wfm.ui.merchants

import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.xs.template.ext.click
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.WebOpenMerchantBean
import com.xs.wfm.webview.WfmWebviewActivity
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import kotlinx.android.synthetic.main.activity_business_init_information.*
import org.jetbrains.anko.startActivity

class BusinessInformationInitActivity : UenLoadingActivity() {

    private lateinit var shopType: String
    private lateinit var shopId: String
    private lateinit var viewModel: BusinessInfoViewModel

    override fun bindLayout(): Int {
        return R.layout.activity_business_init_information
    }

    override fun initView() {
        hideTitle()
        UltimateBarX.get(this).colorRes(R.color.c484854).applyStatusBar()
        // The view model comes straight from the factory, not through ViewModelProvider(this).get.
        // This instance is therefore not kept in the activity's ViewModelStore and is rebuilt each
        // time initView runs.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(BusinessInfoViewModel::class.java)

        // A missing extra becomes an empty string, so the lateinit fields are always set. The keys
        // match SHOP_ID and SHOP_TYPE below.
        shopId = intent.getStringExtra("shop_id") ?: ""
        shopType = intent.getStringExtra("shop_type") ?: ""
        KLog.d(TAG, "shopType  = $shopType")
        // Only merchantType and userId carry values here; the other status fields are sent as
        // empty strings.
        val bean = WebOpenMerchantBean()
        bean.shopAuditStatus=""
        bean.refuseType=""
        bean.merchantType=shopType
        bean.shopStatus=""
        bean.userId=shopId
        bean.applyResult=""
        bean.payStatus=""
        // The JSON is built once from the extras and reused on every click.
        val jsonString=Gson().toJson(bean)
        btn_next_agent_info.click {
            // Uri.encode escapes the JSON braces and quotes so it can sit in the query, giving a
            // URL shaped like base + "?info=%7B%22...%7D&type=html".
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.OPEN_MERCHANT_SERVICE)+"?info="+ Uri.encode(jsonString)+"&type=html"
            )
        }

        iv_back.click {
            back(it)
        }

    }

    companion object {
        const val SHOP_ID = "shop_id"
        const val SHOP_TYPE = "shop_type"
    }


    override fun initData() {
        super.initData()
        viewModel.getNoAuthBusinessInfo(shopId) {
            tv_name_agent_info.text = it?.nickName.orEmpty()
            // Unlike nickName, these use string concatenation, so a null response or null field
            // shows the text "null" after the label.
            tv_phone_agent_info.text = "注册手机号：" + it?.mobile
            tv_time_agent_info.text = "注册时间：" + it?.createTimes
        }
    }

}
