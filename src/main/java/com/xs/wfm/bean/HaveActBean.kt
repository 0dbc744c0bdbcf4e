/*
 * Pairs two nullable strings, ownFlag and showAcType, in an immutable data class.
 */
package com.xs.wfm.bean

data class HaveActBean(
  val ownFlag: String?,
  val showAcType: String?
)
