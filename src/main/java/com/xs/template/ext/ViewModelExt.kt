/*
 * Fills the @VMScope fields declared directly on the host's own class with ViewModels from a store
 * shared by every host using the same scopeName. The store is registered in vMStores on first use
 * and bound to each host. ViewModelProvider then returns the instance it already holds for that
 * field's class.
 */
package com.xs.template.ext

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.xs.template.utils.lifecycle.VMScope

/**
 * scopeName -> 共享 ViewModel 的存储；最后一个绑定的页面销毁时移除（见 VMStore）
 */
val vMStores = HashMap<String, VMStore>()

/**
 * 给 host 中带 @VMScope 的字段注入同一作用域共享的 ViewModel
 */
fun injectViewModel(host: LifecycleOwner) {
    host.javaClass.declaredFields.forEach { field ->
        val scope = field.getAnnotation(VMScope::class.java) ?: return@forEach
        val store = vMStores.getOrPut(scope.scopeName) { VMStore() }
        store.bindHost(host)
        // A host that is not an Activity is treated as a Fragment; any other LifecycleOwner fails
        // the cast.
        val application = (host as? Activity)?.application
            ?: (host as androidx.fragment.app.Fragment).requireActivity().application
        @Suppress("UNCHECKED_CAST")
        val viewModel = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(application))
            .get(field.type as Class<ViewModel>)
        field.isAccessible = true
        field.set(host, viewModel)
    }
}
