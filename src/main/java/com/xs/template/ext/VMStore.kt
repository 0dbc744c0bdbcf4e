package com.xs.template.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Lets several lifecycle owners share one ViewModelStore, which is created on first access. Each
 * host is bound once. When the last bound host is destroyed, the store is cleared and this
 * instance's entry is dropped from vMStores.
 */
class VMStore() : ViewModelStoreOwner {
    private var vmStore:ViewModelStore? = null

    private val bindTargets = arrayListOf<LifecycleOwner>()

    fun bindHost(host:LifecycleOwner){
        // A host that is already bound returns early, so each host gets only one observer.
        if (!bindTargets.contains(host)){
            bindTargets.add(host)
        }else{
            return
        }
        host.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY){
                bindTargets.remove(host)
                if (bindTargets.isEmpty()){
                    // The entry is found by value because this class keeps no key. If nothing
                    // matches, the store is not cleared.
                    val result = vMStores.entries.firstOrNull {
                        it.value == this
                    }
                    if (result != null){
                        vmStore?.clear()
                        vMStores.remove(result.key)
                    }
                }
            }
        })
    }

    override val viewModelStore: ViewModelStore
        get() {
            if (vmStore == null){
                vmStore = ViewModelStore()
            }
            return vmStore!!
        }
}
