package com.xs.wfm.ui.main

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表适配器基类：T 为子类的条目类型，列表数据与绑定由子类自己管理
 */
abstract class BaseRecycleViewAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
