/*
 * Runs suspend network calls and other work on coroutines, optionally wrapped in a loading dialog,
 * and turns failures into logged, toasted error callbacks. apiCall hands its call to asyncRequest,
 * which runs it on the IO dispatcher either inside the loading dialog or without it, then switches
 * to Main to deliver the result. Most launches go through GlobalScope, while uiScope's children
 * share the single SupervisorJob below. The user name and phone getters fill AppConfig lazily from
 * SpHelper.
 */
package com.xs.template.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xs.template.UenApp
import com.xs.template.bean.CommonResponse
import com.xs.template.bean.CommonResponseV1
import com.xs.template.bean.ErrorMessage
import com.xs.template.config.AppConfig
import com.xs.template.net.error.ExceptionEngine
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * As a SupervisorJob, a failing child launched in uiScope does not cancel the other children.
 */
val syncJob = SupervisorJob()

val uiScope = CoroutineScope(Dispatchers.Main + syncJob)

/**
 * 异步请求，带加载弹窗，失败时有默认提示
 */
fun <T> apiCall(
        loading: Boolean = true, isToast: Boolean = true, call: suspend () -> CommonResponseV1<T>?,
        onError: ((ErrorMessage) -> Unit)? = null, onSuccess: (T) -> Unit
) {
    asyncRequest(loading) {
        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        val response: CommonResponseV1<T>? = try {
            call()
        } catch (e: Exception) {
            KLog.e("apiCall", e.message.toString())
            val exception = ExceptionEngine.handleException(e)
            // An unauthorized code also posts the "forced_offline" event.
            if (exception.code == ExceptionEngine.UNAUTHORIZED) {
                EventBus.getDefault().post("forced_offline")
            }
            CommonResponseV1(null, exception.code, exception.msg.toString())
        }
        withContext(Dispatchers.Main) {
            // One entry is polled off the URL stack on every completion, success or failure, but
            // it is used only in the error log.
            val url = UenApp.getUrlStack().poll()
            when {
                response?.isSuccess() == true -> onSuccess(response.data as T)
                else -> {
                    KLog.e("error: ${response?.message} ${response?.code} $url")
                    // Unauthorized failures get no toast, while other failures are toasted when
                    // isToast is set. onError runs for every failure.
                    if (response?.code != ExceptionEngine.UNAUTHORIZED)
                        if (isToast) {
                            response?.message.toString().showToast(CustomToast.INFO)
                        }
                    onError?.invoke(ErrorMessage(response?.code.toString(), response?.message))
                }
            }
        }
    }
}


fun asyncRequest(
        loading: Boolean = true,
        block: suspend () -> Unit
) {
    if (loading) {
        // The block runs on IO, and its exceptions are logged and swallowed, so
        // dismissLoadingDialog runs after a failed block as well as a successful one.
        GlobalScope.launch {
            showLoadingDialog()
            try {
                withContext(Dispatchers.IO) {
                    block()
                }
            } catch (e: Exception) {
                KLog.e("HttpError", e.toString())
            }
            dismissLoadingDialog()
        }
    } else {
        asyncRequestWithOutLoading(block)
    }
}

/**
 * 异步请求，无加载弹窗
 */
fun asyncRequestWithOutLoading(
        block: suspend () -> Unit
) {
    GlobalScope.launch(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            KLog.e("HttpError", e.toString())
        }
    }
}

/**
 * 异步执行，带有加载弹窗
 */
fun asyncWithLoading(
        block: suspend () -> Unit
) {
    // The block itself runs on Main with no switch to IO, so any blocking work inside it must
    // change context on its own.
    uiScope.launch(Dispatchers.Main) {
        showLoadingDialog()
        try {
            block()
        } catch (e: Exception) {
            KLog.e("HttpError", e.toString())
        }
        dismissLoadingDialog()
    }
}


/**
 * Takes a plain, non-suspend task, runs it on IO and logs any exception it throws.
 */
fun doInBackground(task: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        try {
            task()
        } catch (e: Exception) {
            KLog.e("doInBackground", "$e")
        }
    }
}

fun doInGlobalScope(block: suspend () -> Unit) {
    // Unlike the other launchers, this one does not catch exceptions from the block.
    uiScope.launch {
        block()
    }
}

fun doInUIThread(task: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        task()
    }
}

/**
 * Maps the exception and posts "forced_offline" the same way as the catch in apiCall.
 */
fun errorHandler(e: Exception) {
    KLog.e("apiCall", e.message.toString())
    val exception = ExceptionEngine.handleException(e)
    if (exception.code == ExceptionEngine.UNAUTHORIZED) {
        EventBus.getDefault().post("forced_offline")
    }
    CommonResponse<Any>(null, null, ErrorMessage(exception.code.toString(), exception.message.toString()), null)
}


/**
 * Reads the "user_name" preference only while the cached value is blank, so a blank stored value
 * means the preference is read on every call.
 */
fun getUserName(): String {
    with(AppConfig) {
        if (userName.isBlank()) {
            userName = SpHelper.getString("user_name", "")
        }
        return userName
    }
}


/**
 * Follows the same lazy fill as getUserName, using the "user_phone" preference key.
 */
fun getUserPhone(): String {
    with(AppConfig) {
        if (userPhone.isBlank()) {
            userPhone = SpHelper.getString("user_phone", "")
        }
        return userPhone
    }
}


/**
 * 判断本地是否有token
 */
fun isLogin(): Boolean = AppConfig.accessToken.isNotBlank()


fun ImageView.showImage(drawableRes: Int) {
    Glide.with(this).load(drawableRes).into(this)
}
