/*
 * RecyclerView adapter base that keeps items in the public data list. Subclasses choose a layout
 * per view type and bind one item at a time. setData replaces the list and a null list empties it.
 * addData appends and ignores null. clearData empties the list. Each of these calls
 * notifyDataSetChanged, so the whole list rebinds. Editing data directly does not refresh the
 * view.
 */
package com.xs.template.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用列表适配器：子类给出条目布局与绑定
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {
    val data = mutableListOf<T>()

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        onBindViewHolderImpl(holder, position, data[position])
    }

    override fun getItemCount(): Int = data.size

    fun setData(list: List<T>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<T>?) {
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * V is inferred at the call site, so asking for the wrong view type fails with a
         * ClassCastException where the result is used.
         */
        fun <V : View> getView(id: Int): V = itemView.findViewById(id)
    }
}
