package com.taobao.message.container.config.model

/**
 * 关键对象，业务场景为一级key，业务逻辑为二级key
 */
data class Scene(
                 val aScene:String,
                 var dScene:String? = null,
                 var ext:MutableMap<String,Any>? = mutableMapOf())
