/*
 * Click handler for a terminal row that asks the user to confirm, then fetches the shop's common
 * card list and routes by the first card's check status. Closing the prompt leads nowhere. The
 * status decides whether the user must add a card or binding starts. The binding path repeats
 * OpenBindBrushCardTask.run. It shows the same closing dialog and then refreshes the terminal list
 * through adapter.screen.
 */
package com.xs.wfm.ui.terminal

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.widget.CommonDialog

class OpenTerminalDialogListener(
    private val adapter: TerminalCollectionAdapter,
    private val bean: TerminalBindBean
) :
    (View) -> Unit {
    override fun invoke(it: View) {
        CommonDialog(adapter.screen, R.style.UenCommonDialog, R.layout.pos_open_layout)
            .handle { dialog, view ->
                dialog.setCancelable(false)
                // The prompt can only be closed through its two buttons, not by back press or an
                // outside tap.
                dialog.setCanceledOnTouchOutside(false)
                view.findViewById<TextView>(R.id.tv_no)
                    .click(TerminalDialogDismissListener(dialog))
                view.findViewById<TextView>(R.id.tv_yes)
                    .click {
                        dialog.dismiss()
                        adapter.screen.viewModel.cardCommonList(adapter.screen.shopId) { list ->
                            adapter.screen.devNo = bean.devNo
                            // With a null or empty list there is no card to check, so the user is
                            // sent to add one.
                            if (list == null || list.isEmpty()) {
                                adapter.screen.goToPubCardAddAc()
                            } else if (list.isNotEmpty()) {
                                // Only the first card counts. Statuses 0, 1 and 3 all lead to
                                // adding a card, and only 2 starts binding. Any other value does
                                // nothing.
                                when (list[0].cardCheckStatus) {
                                    //验卡状态：0: 待验卡,1:验卡中,2:验卡通过,3:验卡失败
                                    "0" -> adapter.screen.goToPubCardAddAc()
                                    "1" -> adapter.screen.goToPubCardAddAc()
                                    "2" -> Handler().post {
                                        adapter.screen.tmViewModel.openBindBrushCard(
                                            adapter.screen.shopId,
                                            adapter.screen.devNo
                                        ) {
                                            CommonDialog(
                                                adapter.screen,
                                                R.style.UenCommonDialog,
                                                R.layout.pos_esti_days_layout
                                            )
                                                .handle { d, view ->
                                                    view.findViewById<LinearLayout>(R.id.confirmLayout)
                                                        .click {
                                                            d.dismiss()
                                                        }
                                                }
                                                .show()

                                            Handler().post {
                                                adapter.screen.requestTerminal()
                                            }
                                        }
                                    }
                                    "3" -> adapter.screen.goToPubCardAddAc() //验卡失败
                                    else -> {}
                                }
                            }
                        }
                    }
            }.show()
    }

}
