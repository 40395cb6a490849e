package com.taobao.message.container.config.model

/**
 * 包裹两对象
 */
data class ResourcePackage(val request:ResourceRequest,
                           var models:List<ResourceModel>?)
