/*
 * Feeds the address picker one level at a time: loadChildren asks the backend for the children of
 * the parent's code at the requested level and turns each row into an Address of code and name.
 */
package com.xs.wfm.ui.region

import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.AddressModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.ProvinceBean
import com.xs.wfm.net.XsApiRepository

/**
 * 地区选择的数据源：逐级向后台查询省、市、区县、乡镇街道
 */
class RegionSelectModel : AddressModel {
    private val repoRepository = XsApiRepository()

    /**
     * A null parent sends a null parentCode. A failure reports null to the callback, while a
     * successful empty reply reports an empty list, so the two cases stay distinct.
     */
    override fun loadChildren(parent: Address?, level: Int, callback: AddressModel.Callback) {
        // apiCall 的回调都在主线程；成功但没有数据即没有下级
        apiCall(false, call = { repoRepository.getProvinceInfo(ProvinceBean(parentCode = parent?.code, level = level)) },
            onError = { callback.onLoaded(null) }) { list: List<ProvinceBean>? ->
            callback.onLoaded(list.orEmpty().map { Address(it.code, it.name) })
        }
    }
}
