package com.talnevel.utilslib.widget.selAddress.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnevel.utilslib.widget.selAddress.model.Address;

import java.util.List;

/**
 * 地区数据源：{@link SelectAddressPop} 逐级向它要下级地区。
 */
public interface AddressModel {

    /**
     * 加载 parent 的下级地区。
     *
     * @param parent   上级地区；加载省份时为 null
     * @param level    要加载的级别：0 省，1 市，2 区县，3 乡镇街道
     * @param callback 在主线程回调一次：下级列表（没有下级时为空列表），加载失败时为 null
     */
    void loadChildren(@Nullable Address parent, int level, @NonNull Callback callback);

    interface Callback {
        void onLoaded(@Nullable List<Address> children);
    }
}
