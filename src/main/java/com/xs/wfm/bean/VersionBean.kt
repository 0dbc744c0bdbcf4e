package com.xs.wfm.bean

/**
 * Describe:版本
 */
data class VersionBean (
        var downLoadUrl: String?,//安卓版
        var state: String,//版本更新状态
        var phoneVersion: String,//版本号
        var versionDetail: String?,//更新详情
        var projectH5Link: String,//H5渐进式
        var projectH5Md5: String?//渐进式md5
)
