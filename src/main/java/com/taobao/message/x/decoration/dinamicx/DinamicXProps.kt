/*
 * Bundles an optional template id, JSON data and lifecycle, all defaulting to null.
 */
package com.taobao.message.x.decoration.dinamicx

import com.alibaba.fastjson.JSONObject

data class DinamicXProps(val templateId : Int? = null,val dinamicXData : JSONObject? = null,val dinamicXLifecycle: DinamicXLifecycle? = null)
