/*
 * An empty subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.xs.wfm.push

import cn.jpush.android.service.JCommonService

class MyPushService : JCommonService()
