package com.taobao.message.container.config.model

/**
 * 资源数据，包含资源元数据和数据
 */
data class ResourceModel(val scene:Scene,
                         val resAddress:String,
                         var resJson:String?,
                         val identity:String,
                         val version:Int,
                         val expireTime:Long)
