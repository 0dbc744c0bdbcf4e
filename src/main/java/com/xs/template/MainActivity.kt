/*
 * Screen that shows activity_main. Tapping tvContent sends a version request through apiCall,
 * built from AppConfig.clientVersion. On success the returned VersionInfo is written back into the
 * same text view.
 */
package com.xs.template

import com.xs.template.base.UenBaseActivity
import com.xs.template.bean.VersionInfo
import com.xs.template.bean.VersionRequest
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.net.ApiRepository
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : UenBaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // The request runs only on tap, with loading and isToast set to false and no error
        // handler.
        tvContent.click {
            // 调用示例
            apiCall(loading = false, isToast = false, call = {
                repoRepository.uenApi.updateVersion(
                    VersionRequest(
                        AppConfig.clientVersion,
                        "1", ""
                    )
                )
            }, onError = null, onSuccess = { info: VersionInfo ->
                tvContent.text = info.toString()
            })
        }
    }


    // Property initializers run during construction, so the repository exists before initView's
    // click handler can use it.
    private val repoRepository = ApiRepository()

}
