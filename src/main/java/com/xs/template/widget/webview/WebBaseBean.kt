/*
 * Envelope for JSON sent to page scripts; code defaults to "200".
 */
package com.xs.template.widget.webview

data class WebBaseBean ( val code:String = "200", val message:String = "", val data:Any)
