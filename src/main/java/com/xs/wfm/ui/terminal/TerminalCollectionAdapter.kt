/*
 * Binds each terminal row: device name, open time, model, number and daily totals, then either a
 * status label or an opening button chosen from termType, reportStatus and devStatus. Rows with
 * termType "3" follow reportStatus, and other rows follow devStatus. A separate bracketed suffix
 * shows the binding state for type "3" only. The "再次开通" button opens a confirm dialog whose yes
 * button fetches the shop's card list through the activity's viewModel. Depending on the first
 * card's status, it then opens the card-adding screen or posts a bind task.
 */
package com.xs.wfm.ui.terminal

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.wfm.R
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.widget.CommonDialog

class TerminalCollectionAdapter(private val activity: TerminalManagementActivity) :
    BaseAdapter<TerminalBindBean>() {
    /** 开通刷卡的弹窗（OpenTerminalDialogListener）经 screen 回到页面 */
    internal val screen: TerminalManagementActivity get() = activity

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_terminal_collection
    }

    /**
     * The suppression covers the concatenated Chinese text set directly on the TextViews below.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: TerminalBindBean) {
        holder.getView<TextView>(R.id.tv_collection_name)?.text = t.deviceTypeName
        holder.getView<TextView>(R.id.tv_collection_time)?.text = "开通时间：${t.devBindTime}"
        holder.getView<TextView>(R.id.tv_collection_type)?.text = "设备型号：${t.deviceTypeCode}"
        holder.getView<TextView>(R.id.tv_collection_no)?.text = "设备号：${t.devNo}"
        // Null totals print as zeros: with a null amount and a count of 5 the row reads
        // "当日合计：交易金额0.0元，交易笔数：5笔".
        holder.getView<TextView>(R.id.tv_collection_combined)?.text =
            "当日合计：交易金额${t.dailyTotalAmount ?: 0.0}元，交易笔数：${t.dailyTotalTradeCnt ?: 0}笔"

        // The unbind view is hidden on every bind, whatever the row's state.
        holder.getView<TextView>(R.id.tv_unbind)?.hide()

        holder.getView<TextView>(R.id.tv_unbind)?.click(broadcastUnbindHandler(activity, t))

        // A type "3" row with no review status yet shows the "刷卡开通" button in place of the status
        // text. Each branch sets the visibility of both views, because holders are reused across
        // rows.
        if("3" == t.termType && t.reportStatus == null){
            holder.getView<TextView>(R.id.tv_collection_binding)?.hide()
            holder.getView<View>(R.id.openShuakaLayout)?.show()
            holder.getView<TextView>(R.id.openShuakaTv)?.text = "刷卡开通"
            holder.getView<View>(R.id.openShuakaLayout)?.click(OpenTerminalDialogListener(this,t))
        }else{
            holder.getView<TextView>(R.id.tv_collection_binding)?.show()
            holder.getView<View>(R.id.openShuakaLayout)?.hide()

            // Review codes map to labels: "00" success, "01" failure with a retry button, "02"
            // pending, "03" processing, and anything else blank.
            if("3" == t.termType){
                if(t.reportStatus == "00"){
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = "审核成功"
                    holder.getView<TextView>(R.id.tv_collection_binding)
                        ?.setTextColor(activity.takeColor(R.color.c404040))
                }else if(t.reportStatus == "01"){
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = "审核失败"
                    holder.getView<TextView>(R.id.tv_collection_binding)
                        ?.setTextColor(activity.takeColor(R.color.cde252b))
                    // On failure the label is hidden after being set, so the retry layout takes
                    // its place.
                    holder.getView<TextView>(R.id.tv_collection_binding)?.hide()
                    holder.getView<View>(R.id.openShuakaLayout)?.show()
                    holder.getView<TextView>(R.id.openShuakaTv)?.text = "再次开通"
                    holder.getView<View>(R.id.openShuakaLayout)?.click {
                        CommonDialog(
                            activity,
                            R.style.UenCommonDialog,
                            R.layout.pos_open_layout
                        ).handle { d, v ->
                            d.setCancelable(false)
                            d.setCanceledOnTouchOutside(false)

                            v.findViewById<TextView>(R.id.tv_no).click(TerminalDialogDismissListener(d))
                            v.findViewById<TextView>(R.id.tv_yes).click {
                                d.dismiss()
                                activity.viewModel.cardCommonList(activity.shopId){
                                    // devNo is stored on the activity before any branch runs, so
                                    // whichever screen or task follows can read this row's device
                                    // number.
                                    activity.devNo = t.devNo
                                    // A null or empty list goes straight to adding a card.
                                    // Otherwise only the first card's cardCheckStatus decides.
                                    if(it.isNullOrEmpty()){
                                        activity.goToPubCardAddAc()
                                    }else if(it.isNotEmpty()){
                                        // "0", "1" and "3" also go to the add screen, "2" starts
                                        // the bind task, and any other status does nothing.
                                        when(it[0].cardCheckStatus){
                                            "0","1","3" -> {
                                                activity.goToPubCardAddAc()
                                            }
                                            "2" -> {
                                                // Handler() binds to the calling thread's Looper, so
                                                // the task runs from that queue after this callback
                                                // returns.
                                                Handler().post(OpenBindBrushCardTask(activity))
                                            }

                                        }
                                    }
                                }
                            }
                        }.show()
                    }
                }else if(t.reportStatus == "02"){
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = "待审核"
                    holder.getView<TextView>(R.id.tv_collection_binding)
                        ?.setTextColor(activity.takeColor(R.color.c488EE3))
                }else if(t.reportStatus == "03"){
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = "处理中"
                    holder.getView<TextView>(R.id.tv_collection_binding)
                        ?.setTextColor(activity.takeColor(R.color.c488EE3))
                }else{
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = ""
                }
            }else{
                // Rows that are not type "3" show "未绑定" for devStatus "0", "已绑定" for "1", and
                // blank text otherwise.
                if (t.devStatus == "0") {
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = "未绑定"
                    holder.getView<TextView>(R.id.tv_collection_binding)
                        ?.setTextColor(activity.takeColor(R.color.c404040))
                } else if (t.devStatus == "1") {
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = "已绑定"
                    holder.getView<TextView>(R.id.tv_collection_binding)
                        ?.setTextColor(activity.takeColor(R.color.c404040))
                } else {
                    holder.getView<TextView>(R.id.tv_collection_binding)?.text = ""
                }
            }
        }

        // The bracketed suffix depends only on devStatus and is independent of the label above: a
        // row with type "3", reportStatus "02" and devStatus "1" shows "待审核" together with
        // "(已绑定)".
        if("3" == t.termType){
            if(t.devStatus == "0"){
                holder.getView<TextView>(R.id.posBindStatus)?.show()
                holder.getView<TextView>(R.id.posBindStatus)?.text = "(未绑定)"
            }else if(t.devStatus == "1"){
                holder.getView<TextView>(R.id.posBindStatus)?.show()
                holder.getView<TextView>(R.id.posBindStatus)?.text = "(已绑定)"
            }else{
                holder.getView<TextView>(R.id.posBindStatus)?.hide()
            }
        }else{
            holder.getView<TextView>(R.id.posBindStatus)?.hide()
        }
    }



}
