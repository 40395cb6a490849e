package com.taobao.unit.center.sync.packer

import org.json.JSONObject

/**
 * Reads the fields of a template data JSON.
 */
object TemplatePacker {

    /**
     * "bubble" or "card", as the template's "layoutStyle" says; null when the data is no JSON
     * object.
     */
    @JvmStatic
    fun getLayoutStyle(layout: String): String? {
        return try {
            JSONObject(layout).optString("layoutStyle")
        } catch (e: Exception) {
            null
        }
    }
}
