package com.taobao.message.message_open_api.api.data.eventchannel.bean

import com.alibaba.fastjson.JSONObject

/**
 * 通用事件总线
 * data: 事件携带的json数据
 */
data class ChannelEvent(val data: JSONObject)
