/*
 * Base activity that adds one lazily created loading dialog, restores the access token on resume
 * and serves resources with a default configuration. Subclasses call showLoadingView and
 * closeLoadingView in pairs around work, and should set isCancelable before the first show.
 */
package com.xs.wfm.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import com.xs.template.base.UenBaseActivity
import com.xs.template.config.AppConfig
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.widget.ULoadingDialog

abstract class UenLoadingActivity : UenBaseActivity(){
    private var loadingDialog: ULoadingDialog? = null
    /**
     * Read only when the dialog is first created, so changing it afterwards does not affect an
     * existing dialog.
     */
    protected var isCancelable = true
    override fun showLoadingView() {
        // Showing a dialog on a finishing activity would attach a window that is about to go away.
        if (isFinishing) return
        if (loadingDialog == null) {
            loadingDialog = ULoadingDialog(this, R.style.TransparentDialogStyle, isCancelable)
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.e("Top",this::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        // The saved "token" value is read only when the in-memory token is null or empty, and the
        // current value is passed as the fallback.
        if(AppConfig.accessToken.isNullOrEmpty()) {
            AppConfig.accessToken = SpHelper.getString("token", AppConfig.accessToken)
        }
    }

    override fun closeLoadingView() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // A default Configuration has font scale 1.0 and is applied on every call, so the system
        // font size setting does not scale this activity's text.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources?.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }
}
