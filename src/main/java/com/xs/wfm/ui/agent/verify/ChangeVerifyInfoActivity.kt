/*
 * Reads shopId and shopProperty from the intent, passes them to BusinessVerifyFragment as
 * arguments, and loads the detail through BusinessInfoViewModel from initData. Each result is
 * handed on to the fragment. shopName and realName go into its arguments. The status and bean are
 * either stored on the fragment before its view exists or pushed through updateStatus afterwards,
 * so request can safely run more than once.
 */
package com.xs.wfm.ui.agent.verify

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.ui.merchants.BusinessInfoViewModel

/**
 * 商户基本信息：按 shopId、shopProperty 查询进件详情，由 BusinessVerifyFragment 展示营业执照、审核状态与审核意见。
 * 状态取详情的 spotCheckStatus（2 已实名，3 未完成，4 失败，5 审核中）。
 */
class ChangeVerifyInfoActivity : UenLoadingActivity() {

    private lateinit var viewModel: BusinessInfoViewModel
    private val fragment = BusinessVerifyFragment()
    private var shopId = ""
    private var shopProperty = ""

    override fun bindLayout(): Int = R.layout.activity_change_verify_info

    override fun initView() {
        setTitleText("商户基本信息")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(BusinessInfoViewModel::class.java)
        // Missing extras become empty strings, so the query is still sent, with empty values.
        shopId = intent?.getStringExtra("shopId").orEmpty()
        shopProperty = intent?.getStringExtra("shopProperty").orEmpty()
        fragment.arguments = Bundle().apply {
            putString("shopId", shopId)
            putString("shopProperty", shopProperty)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_change_verify, fragment).commit()
    }

    override fun initData() {
        super.initData()
        request()
    }

    /** 查询进件详情并交给 fragment；从认证页成功返回后 fragment 也会调用 */
    fun request() {
        viewModel.queryVerifyDetailInfoV2(shopId, shopProperty) { bean ->
            bean ?: return@queryVerifyDetailInfoV2
            fragment.arguments?.putString("shopName", bean.shopName)
            fragment.arguments?.putString("realName", bean.realName)
            // A missing or non-numeric spotCheckStatus keeps the fragment's current status: "abc"
            // gives null from toIntOrNull and falls back to fragment.status.
            val status = bean.spotCheckStatus?.toIntOrNull() ?: fragment.status
            // 视图未建好时先记下，fragment 的 initView 会用它们刷新
            if (fragment.view == null) {
                fragment.status = status
                fragment.bean = bean
            } else {
                fragment.updateStatus(status, bean)
            }
        }
    }
}
