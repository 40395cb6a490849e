package com.taobao.message.container.config.model

/**
 * 请求对象
 */
data class ResourceRequest(val sdkVersion:Int,
                           val sceneList:List<Scene>,
                           val fetchStrategy:String = "remote_while_invalid_local")// 缓存策略
