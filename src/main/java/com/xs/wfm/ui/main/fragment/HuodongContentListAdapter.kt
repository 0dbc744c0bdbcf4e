/*
 * Displays a list of activity items using three row layouts, chosen from each item's isNormalItem.
 * A value of 1 is a full activity row, 2 is a no-more footer, and anything else is an empty-state
 * view. setData replaces the list and appendData extends it; both redraw every row. Only activity
 * rows are bound with data: a label from acType, a date range formatted by df and a joined or
 * not-joined badge. Clicking a joined row opens WfmWebviewActivity with a URL built from acType.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kproduce.roundcorners.RoundTextView
import com.xs.template.ext.click
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.util.hide
import com.xs.wfm.webview.WfmWebviewActivity
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.startActivity

class HuodongContentListAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * getItemViewType returns these three ids and onCreateViewHolder matches on them, so they
         * only need to be distinct from one another.
         */
        const val TYPE_ITEM = 13
        const val Type_NOMORE = 14
        const val TYPE_NO_ITEM = 15
    }

    /**
     * Formats epoch milliseconds using the default time zone, for example into "yyyy.MM.dd" text
     * for the start and end of an activity.
     */
    val df = SimpleDateFormat("yyyy.MM.dd")


    /**
     * The list the adapter shows, rebuilt through setData or extended through appendData.
     */
    val list = mutableListOf<QueryAgentActivityResponseItem>()

    fun setData(data: List<QueryAgentActivityResponseItem>) {
        this.list.clear()
        this.list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Adds to the existing rows; if the list already ends in a footer placeholder, the new rows
     * come after it.
     */
    fun appendData(data: List<QueryAgentActivityResponseItem>) {
        this.list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size

    }

    /**
     * Example: isNormalItem 1 gives TYPE_ITEM, 2 gives Type_NOMORE, and 0 or any other value gives
     * TYPE_NO_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        if (1 == item.isNormalItem) {
            return TYPE_ITEM
        } else if (2 == item.isNormalItem) {
            return Type_NOMORE

        } else {
            return TYPE_NO_ITEM
        }
    }

    /**
     * Each value getItemViewType can return has a branch here, which the final !! depends on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var viewHolder: RecyclerView.ViewHolder? = null

        when (viewType) {
            TYPE_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_fuodong_content, parent, false)

                viewHolder =
                    HuodongContentHolder(
                        view
                    )
            }
            Type_NOMORE -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_fuodong_nomore, parent, false)
                viewHolder =
                    HuodongNoMoreViewHolder(
                        view
                    )
            }
            TYPE_NO_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_no_fuodong, parent, false)

                viewHolder =
                    HuodongNoItemViewHolder(
                        view
                    )
            }

        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]


        // Footer and empty-state rows fall through without binding, since their layouts carry no
        // item data.
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_ITEM) {

            val contentHolder = holder as HuodongContentHolder

            contentHolder.huodongLogo.showImage(item.acImageUrl?:"123",R.drawable.huodong_logo)

            contentHolder.huodongName.text = item.acName

            // acType "01" and "02" get fixed labels; any other value clears the text so a recycled
            // row does not keep an earlier label.
            if ("01" == item.acType) {
                contentHolder.huodongLabel.text = "开户奖励"
            } else if ("02" == item.acType) {
                contentHolder.huodongLabel.text = "晋升奖励"
            } else {
                contentHolder.huodongLabel.text = ""
            }

            val st = df.format(Date(item.startTime))
            val et = df.format(Date(item.endTime))
            // The text reads "活动时间:" followed by the start and end dates, joined by "-".
            contentHolder.huodongTime.text = "活动时间:${st}-${et}"
            // Both branches set both badges, because a recycled holder may still show the state of
            // its previous item.
            if ("Y" == item.isJoin) {
                contentHolder.waitTv.hide()
                contentHolder.statusTv1.show()
            } else {
                contentHolder.waitTv.show()
                contentHolder.statusTv1.hide()
            }

            contentHolder.itemView.click {
                // Only joined items respond to a click; for other items the click does nothing.
                if ("Y" == item.isJoin) {
                    val enterUrl =
                        if ("01" == item.acType) {
                            // acType "01" opens the hybrid detail page with acId and acType in the
                            // query; "02" adds the URL-encoded appId and acNo to the promote
                            // activity URL; any other acType produces an empty url.
                            H5UrlRouter.NEW_H5_URL_ROUTER_BASE_URL_H5 + "/wfm-hybrid-h5/portal/#/myActivity/activeOpenAccountDetail?acId=${item.id}&acType=${item.acType}"
                        } else if ("02" == item.acType) {
                            H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY) + "&appId=${Uri.encode(XsConstant.AppConfig.appId)}&acNo=${item.acNo}"
                        } else {
                            ""
                        }
                    context.startActivity<WfmWebviewActivity>("url" to enterUrl)
                }

            }


        }

    }

    /**
     * Finds all of its views once, when the holder is created, so onBindViewHolder only sets their
     * contents.
     */
    class HuodongContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var huodongLogo: ImageView = itemView.findViewById(R.id.huodongLogo)
        var huodongName: TextView = itemView.findViewById(R.id.huodongNameTv)
        var huodongLabel: TextView = itemView.findViewById(R.id.huodongLabelTv)
        var huodongTime: TextView = itemView.findViewById(R.id.huodongTimeTv)
        var toSubpageTv: TextView = itemView.findViewById(R.id.toSubpageTv)
        var waitTv: RoundTextView = itemView.findViewById(R.id.statusTv)
        var statusTv1: RoundTextView = itemView.findViewById(R.id.statusTv1)

    }


    /**
     * Has no fields to bind; the footer row shows only the contents of its layout.
     */
    class HuodongNoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Has no fields to bind; the empty-state row shows only the contents of its layout.
     */
    class HuodongNoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
