/*
 * Chooses which script a template renders with and maps template ids to bundle script URLs, both
 * from cached remote JSON config. A bundle script is chosen only when DXJSUtil reports JSI
 * support, the RenderAttrs has a bundleJs URL, and the allow_jsi_id_v2 config admits the template.
 * Otherwise a weex script is chosen when one is present and weex is available, and if both fail
 * the type is -1.
 */
package com.taobao.unit.center.renderattrs

import com.taobao.message.kit.config.OrangeConfigCacheUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.unit.center.data.JSRenderInfo
import com.taobao.unit.center.data.RenderAttrs
import com.taobao.unit.center.util.DXJSUtil

object RenderAttrsStretagy{
    private const val DEFAULT_JSI_CONFIG = "{\"167004\":\"1\"}"

    private const val DEFAULT_CONFIG = "{}"

    private const val MOCK_CONFIG = "{\n" +
            "    \"53001\": \"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.5/official_compat/bundle.js\",\n" +
            "    \"64001\": \"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.5/goods_single/bundle.js\",\n" +
            "    \"50001\": \"https://cdn.example/msgCardDinamicx/message_card_jscore/0.0.5/message_card_a1/bundle.js\"\n" +
            "}"


    /**
     * 通过renderAttrs获取到最优先子
     */
    fun getJSUrlInfo(templateId: String, renderAttrs: RenderAttrs): JSRenderInfo {
        if(!DXJSUtil.hasJSI()){
            MessageLog.w("unit@dxjs", "getJSUrlInfo !hasJSI")
            return getBasicJSType(renderAttrs, templateId)
        }

        // For example, with JSI, a non-empty bundleJs and a template admitted by hasId, the result
        // is type 0 even when weexJs is also set.
        if(!TextUtils.isEmpty(renderAttrs.bundleJs) && hasId(templateId)){
            MessageLog.w("unit@dxjs", "getJSUrlInfo hasid && renderAttrs.bundleJs exist:" + renderAttrs.bundleJs)
            // 0: bundle js
            return JSRenderInfo(0,renderAttrs)
        }

        return getBasicJSType(renderAttrs, templateId)
    }

    private fun getBasicJSType(renderAttrs: RenderAttrs, templateId: String): JSRenderInfo {
        if(!TextUtils.isEmpty(renderAttrs.weexJs) && DXJSUtil.hasWeex()){
            MessageLog.w("unit@dxjs", "getJSUrlInfo  use weexjs: " + renderAttrs.weexJs)
            // 1: weex js
            return JSRenderInfo(1,renderAttrs)
        }else{
            MessageLog.w("unit@dxjs", "getJSUrlInfo default none: templateid = $templateId")
        }

        // -1: none
        return JSRenderInfo(-1, renderAttrs)
    }

    /**
     * 通过模板id获取jsurl
     */
    fun id2js(id: String): String? {
        // The fallback text comes from Env.getDefaultConfig, seeded with an empty object, and an
        // id with no entry returns null.
        val defalutConfig = Env.getDefaultConfig("id2js",
            DEFAULT_CONFIG
        )
        val id2js = OrangeConfigCacheUtil.getCachedJSONConfig("id2js", defalutConfig)
        if (id2js != null) {
            val js = id2js.getString(id)
            if (js != null) {
                return js
            }
        }
        return null
    }

    private fun hasId(templateId: String):Boolean{
        // A template is admitted either by "all" set to 1 or by its own id set to 1. With the
        // default config, id "167004" is admitted and, for example, "53001" is not.
        val jsiConfig = OrangeConfigCacheUtil.getCachedJSONConfig("allow_jsi_id_v2", DEFAULT_JSI_CONFIG)
        val all = jsiConfig?.getInteger("all")
        if(all == 1){
            return true
        }

        val templateidint = jsiConfig?.getInteger(templateId)
        if(templateidint == 1){
            return true
        }

        return false
    }
}
