package com.xs.template.utils.lifecycle

/**
 * 标记一个 ViewModel 字段：同一 scopeName 的页面共享同一个 ViewModel，由 injectViewModel 注入
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class VMScope(val scopeName: String)
