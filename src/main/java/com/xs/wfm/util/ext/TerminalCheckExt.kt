/*
 * Runs one of two callbacks depending on a config flag: only the exact string "1" counts as
 * success, and any other value runs the error callback.
 */
package com.xs.wfm.util.ext

import androidx.fragment.app.FragmentActivity

import com.xs.wfm.base.XsConstant

/**检测服务策略*/
internal fun FragmentActivity.checkServicePolicy(onCheckSuccess:()->Unit,onCheckError:()->Unit){
    if(XsConstant.AppConfig.ORGDEVPOLICYFLAG=="1"){
        onCheckSuccess.invoke()
    }else{
        onCheckError.invoke()
    }

}
