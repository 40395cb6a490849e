package com.taobao.unit.center.sync.model

/**
 * 模板同步的入参
 */
data class TemplateRequest(val pageSize:Long,  val templateId:Int? = 0) {


}
