package com.taobao.unit.center.data

/**
 * The script addresses of a message card template: its weex page and its JSI bundle.
 */
data class RenderAttrs(var weexJs: String? = null, var bundleJs: String? = null)
