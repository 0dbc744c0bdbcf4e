/*
 * Builds up to two dialogs from a list of message-center entries and shows them one after another
 * on the fragment's activity. Type "2" entries are merged into one bill dialog. A type "1" entry
 * produces a message dialog whose detail button opens MessageDetailsActivity with that entry's id.
 * When both dialogs exist, the message dialog is shown first and the bill dialog appears only once
 * it is dismissed.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.CommonDialog
import org.jetbrains.anko.startActivity

@Suppress("CallbackName")
class NewestMessageCallback(val fragment: HomeFragmentV2) : (List<MessageCenterBean>?) -> Unit {

    override fun invoke(data: List<MessageCenterBean>?) {
        // A null list shows nothing, and an empty list builds no dialog and so shows nothing
        // either.
        data ?: return
        var messageDialog: Dialog? = null
        var billDialog: Dialog? = null
        var billTitle = ""
        val billContent = StringBuilder()
        var billCount = 0

        data.forEach {
            // Only the first three type "2" entries are joined, one per line, and the title comes
            // from the last of them. Each of these also sets the global billNotify flag. Further
            // type "2" entries fall through to the type "1" check, which they fail, so they are
            // skipped.
            if (it.type == "2" && billCount < 3) {
                XsConstant.AppConfig.billNotify = true
                billTitle = it.noticeName ?: ""
                billContent.append(it.noticeContent)
                billContent.append("\n")
                billCount++
                return@forEach
            }

            // Each type "1" entry overwrites messageDialog, so only the dialog built for the last
            // such entry is kept for showing below.
            if (it.type == "1" ) {
                messageDialog = CommonDialog(fragment.requireActivity(), R.style.UenCommonDialog, R.layout.dialog_message_prompt)
                    .handle { dialog, view ->
                        view.findViewById<TextView>(R.id.tv_msg_title).text = it.noticeName
                        view.findViewById<TextView>(R.id.tv_msg_content).text =
                            it.noticeContent

                        view.findViewById<TextView>(R.id.tv_check_details).click { _ ->
                            fragment.activity?.startActivity<MessageDetailsActivity>(
                                "noticeId" to it.id
                            )
                            dialog.dismiss()
                        }
                        view.findViewById<ImageView>(R.id.iv_msg_close)
                            .click {
                                dialog.dismiss()
                            }
                    }

            }
        }

        // The bill dialog is built only when at least one bill line was collected. Its confirm
        // button opens the invoice record page in WfmWebviewActivity, and its cancel button only
        // dismisses it.
        if (billContent.toString().isNotBlank()) {
            billDialog = CommonDialog(fragment.requireActivity(), R.style.UenCommonDialog, R.layout.dialog_bill_notify)
                .handle { dialog, view ->
                    view.findViewById<TextView>(R.id.tvDialogBillTitle).text = billTitle
                    view.findViewById<TextView>(R.id.tvDialogBillContent).text = billContent
                    view.findViewById<Button>(R.id.btnDialogBillConfirm)
                        .click {
                            fragment.activity?.startActivity<WfmWebviewActivity>(
                                "url" to H5UrlRouter.url(UrlEnum.INVOICE_RECORD)
                            )
                            dialog.dismiss()
                        }
                    view.findViewById<TextView>(R.id.tvDialogBillCancel).click {
                        dialog.dismiss()
                    }
                }
        }

        if (messageDialog != null) {
            messageDialog!!.show()
            // Chaining through the dismiss listener keeps the two dialogs from being on screen at
            // the same time.
            messageDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface?) {
                    billDialog?.show()
                }
            })
        } else {
            billDialog?.show()
        }

    }

}
