/*
 * Wraps one nullable type string in an immutable data class.
 */
package com.xs.wfm.bean

data class Data(
  val type:String?
)
