/*
 * Builds the view callbacks for the terminal dialogs of TerminalManagementActivity. Each handler
 * receives the dialog and its inflated view, finds its controls and wires clicks back to the
 * activity. The new-terminal chooser leads to scanning or the SN form. The SN form binds through
 * tmViewModel.devBind and then opens the result dialog. A row's unbind opens a confirmation that
 * calls tmViewModel.unBind. Both bind and unbind callbacks call requestTerminal so the list
 * reloads.
 */
package com.xs.wfm.ui.terminal

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeText
import com.xs.wfm.R
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.bean.TerminalBindRequest
import com.xs.wfm.bean.TerminalUnBindRequest
import com.xs.wfm.widget.BottomDialog

/**
 * 新增终端（dialog_new_terminal）：扫码添加或手动输入 SN
 */
internal fun newTerminalHandler(activity: TerminalManagementActivity): (BottomDialog, View) -> Unit = { dialog, v ->
    v.findViewById<TextView>(R.id.tv_scan_add).click {
        // The chooser is closed before scanning or opening the SN form, so it is not left
        // underneath.
        dialog.dismiss()
        activity.scanCode()
    }
    v.findViewById<TextView>(R.id.tv_manual_add).click {
        dialog.dismiss()
        activity.terminalEditDialog()
    }
    v.findViewById<TextView>(R.id.tv_cancel).click { dialog.dismiss() }
}

/**
 * 绑定终端（dialog_add_terminal）：SN（扫码结果预填）与名称，确认后提交绑定，成功弹出结果并刷新列表
 */
internal fun terminalEditHandler(activity: TerminalManagementActivity, codeResult: String?): (Dialog, View) -> Unit = { dialog, v ->
    val etSn = v.findViewById<EditText>(R.id.et_terminal_sn)
    val etName = v.findViewById<EditText>(R.id.et_terminal_name)
    etSn.setText(codeResult)
    v.findViewById<TextView>(R.id.tv_cancel).click { dialog.dismiss() }
    v.findViewById<TextView>(R.id.tv_confirm).click {
        val sn = etSn.takeText()
        val name = etName.takeText()
        // Only the SN is required; the name is sent as typed, even when empty.
        if (sn.isEmpty()) {
            "请输入设备SN号".showToast()
            return@click
        }
        // The request carries the activity's shopId together with the SN and name.
        activity.tmViewModel.devBind(TerminalBindRequest(activity.shopId, sn, name)) {
            dialog.dismiss()
            // The reply's rspMsg goes to the tips dialog, which shows 绑定成功 when it is null. The
            // list reload follows.
            activity.bindTipsDialog(it.rspMsg, sn, name)
            activity.requestTerminal()
        }
    }
}

/**
 * 绑定结果提示（hint_terminal_bind_tips）
 */
internal fun bindTipsHandler(activity: TerminalManagementActivity, rspMsg: String?, devNo: String?, terminalName: String?): (Dialog, View) -> Unit = { dialog, v ->
    v.findViewById<TextView>(R.id.tv_bind_msg).text = rspMsg ?: "绑定成功"
    v.findViewById<TextView>(R.id.tv_bind_sn).text = "设备号：${devNo.orEmpty()}"
    v.findViewById<TextView>(R.id.tv_bind_name).text = "设备名称：${terminalName.orEmpty()}"
    v.findViewById<TextView>(R.id.tv_confirm).click { dialog.dismiss() }
}

/**
 * 解绑确认（dialog_unbind_terminal），确认后解绑并刷新列表
 */
internal fun unbindEditHandler(activity: TerminalManagementActivity, sn: String?): (Dialog, View) -> Unit = { dialog, v ->
    v.findViewById<TextView>(R.id.tv_unbind_sn).text = "设备号：${sn.orEmpty()}"
    v.findViewById<TextView>(R.id.tv_cancel).click { dialog.dismiss() }
    v.findViewById<TextView>(R.id.tv_confirm).click {
        // Unlike the bind form, this dialog closes before the request is made; the list reload
        // runs in the request's callback.
        dialog.dismiss()
        activity.tmViewModel.unBind(TerminalUnBindRequest(activity.shopId, sn)) { activity.requestTerminal() }
    }
}

/**
 * 设备行的“解绑”
 */
internal fun broadcastUnbindHandler(activity: TerminalManagementActivity, bean: TerminalBindBean): (TextView) -> Unit = {
    activity.unbindEditDialog(bean.devNo)
}
