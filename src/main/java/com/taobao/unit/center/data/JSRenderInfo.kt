package com.taobao.unit.center.data

/**
 * Which script of a template's render attrs runs its card: jsType 0 the bundle js (JSI), 1 the
 * weex js, -1 none.
 */
data class JSRenderInfo(val jsType: Int, val renderAttrs: RenderAttrs?)
