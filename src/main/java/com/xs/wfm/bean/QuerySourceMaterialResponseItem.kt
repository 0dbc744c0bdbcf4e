/*
 * Holds one source material row with its name, content, picture path, creation time, organization
 * and picture status.
 */
package com.xs.wfm.bean

/**
 * Every field is nullable, so callers must handle absent values.
 */
data class QuerySourceMaterialResponseItem(val materialName: String?,
                                           val materialContent: String?,
                                           val picturePath: String?,
                                           val createTime: String?,
                                           val orgId: String?,
                                           val pictureStatus: String?)
