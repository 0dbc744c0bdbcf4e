/*
 * Screen that binds its layout, sets its title and builds a BusinessAuthViewModel during view
 * setup.
 */
package com.xs.wfm.ui.auth

import androidx.lifecycle.ViewModelProvider

import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

class BusinessAuthShowActivity : UenLoadingActivity() {
    private lateinit var viewModel: BusinessAuthViewModel

    override fun initView() {
        // The factory's create is called directly, so no ViewModelStore holds this instance.
        viewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(BusinessAuthViewModel::class.java)
        setTitleText("企业认证")

    }

    override fun bindLayout(): Int = R.layout.activity_business_auth_show
}
