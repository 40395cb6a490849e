/*
 * Keeps a process-wide cache that maps each template id to its RenderAttrs, the weex and bundle
 * script URLs a layout may render with. Layouts come in through initCache, initDegradeRenderAttrs
 * or recordRenderAttrs, which merge the layout's own renderAttrs JSON with any URL that the id2js
 * config gives for that id. checkPrefetch should run after the cache is filled. For each template
 * it asks RenderAttrsStretagy which script kind would be used, passes that URL through isAllowed,
 * and then hands it to WeexTemplateHelper for a local copy.
 */
package com.taobao.unit.center.renderattrs

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.container.ui.component.weex.WeexTemplateHelper
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.unit.center.data.JSRenderInfo
import com.taobao.unit.center.data.RenderAttrs
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object RenderAttrsManager{

    /**
     * Filled only by recordRenderAttrs, and a later record for the same id replaces the earlier
     * one.
     */
    private val templateId2RenderAttrs = ConcurrentHashMap<Int, RenderAttrs>()
    private const val KEY_RENDER_ATTRS = "renderAttrs"

    var helper = WeexTemplateHelper()
    /**
     * Holds URLs already handed to prefetch. A URL is added before the download starts, so each
     * one is tried at most once for the life of the process, whether or not the download succeeds.
     */
    private val mJSPrefetchSet = HashSet<String>()
    private const val CLOSE_PRELOAD_JS = "close_preload_js"

    /**
     * 从布局数组中记录renderAttrs
     */
    fun initCache(layoutJsonArray: JSONArray) {
        val jsonLength = layoutJsonArray.length()
        for (index in 0 until jsonLength) {
            val layout = layoutJsonArray.optJSONObject(index) ?: continue
            // optInt gives 0 when templateId is missing, so all such layouts are stored under key
            // 0 and the last one wins.
            val templateId = layout.optInt("templateId")
            recordRenderAttrs(layout, templateId)
        }
    }

    fun checkPrefetch() {
        for ((templateId, renderAttrs) in templateId2RenderAttrs) {
            if (renderAttrs != null) {
                checPrefetchRenderAttrs(templateId.toString(), renderAttrs)
            }
        }
    }

    /**
     * A jsType of -1, returned when neither script fits, matches neither branch, so nothing is
     * prefetched.
     */
    private fun checPrefetchRenderAttrs(templateId: String, renderAttrs: RenderAttrs) {
        val info = RenderAttrsStretagy.getJSUrlInfo(templateId, renderAttrs)
        // 1: weex js, 0: bundle js
        if(info.jsType ==  1){
            val js = renderAttrs?.weexJs?:return
            if(!isAllowed(js)){
                return
            }
            WeexTemplateHelper.updateTemplateToLocal(js)
        }else if(info.jsType ==  0){
            val js = renderAttrs?.bundleJs ?: return
            if(!isAllowed(js)){
                return;
            }
            WeexTemplateHelper.updateTemplateToLocal(js)
        }
    }

    /**
     * The checks run in this order: empty URL, the remote switch close_preload_js set to "1", the
     * two rejected hosts when Env.getType() returns 0, then the seen set. Any thrown error also
     * yields false.
     */
    private fun isAllowed(js:String): Boolean {
        try {
            if (TextUtils.isEmpty(js)) {
                MessageLog.e("unit@dxjs", " empty js not allowed to  prefetch")
                return false
            }
            if ("1" == ConfigCenterManager.getBusinessConfig(CLOSE_PRELOAD_JS, "0")) {
                MessageLog.e("unit@dxjs", "prefetchRenderAttrs switch off")
                return false
            }
            if (Env.getType() == 0) {
                val uri = Uri.parse(js)
                val host = uri.host
                if (TextUtils.equals("market.pre.example", host) || TextUtils.equals("dev.cdn.example", host)) {
                    MessageLog.e("unit@dxjs", "$js is  allowed to  prefetch")
                    return false
                }
            }

            if (mJSPrefetchSet.contains(js)) {
                MessageLog.e("unit@dxjs", "$js has  tried  prefetch")
                return false
            }

            mJSPrefetchSet.add(js)
        } catch (e: Throwable) {
            MessageLog.e("unit@dxjs", Log.getStackTraceString(e))
            return false
        }

        MessageLog.e("unit@dxjs", "prefetch started: $js")
        return true
    }

    fun initDegradeRenderAttrs(layout:JSONObject, templateId: Int) {
        recordRenderAttrs(layout, templateId)
    }

    /**
     * 记录renderAttrs
     */
    fun recordRenderAttrs(layout:JSONObject, templateId: Int): RenderAttrs? {
        // A URL from id2js takes precedence: it replaces any bundleJs parsed from the layout, and
        // with no renderAttrs text it alone builds RenderAttrs(null, url). A parse failure is
        // logged and leaves the cache unchanged.
        var bundlejs  = RenderAttrsStretagy.id2js(templateId.toString())
        val renderAttrsString = layout.optString(KEY_RENDER_ATTRS)
        var renderAttrs:RenderAttrs? = null
        if (TextUtils.isEmpty(renderAttrsString) && bundlejs != null) {
            MessageLog.w("unit@dxjs", "recordRenderAttrs renderAttrsString empty && id2js != null")
            renderAttrs = RenderAttrs(null, bundlejs)
        } else {
            try {
                renderAttrs = JSON.parseObject(renderAttrsString, RenderAttrs::class.java)
                if (bundlejs != null) {
                    MessageLog.w("unit@dxjs", "recordRenderAttrs id2js != null")
                    renderAttrs?.bundleJs = bundlejs
                }
            } catch (e: Throwable) {
                MessageLog.e("unit@dxjs", Log.getStackTraceString(e))
            }
        }
        if (renderAttrs != null) {
            MessageLog.e("unit@dxjs", "templateId=$templateId, weexJs=${renderAttrs.weexJs}, bundleJs=${renderAttrs.bundleJs}")
            templateId2RenderAttrs[templateId] = renderAttrs
        }
        return renderAttrs
    }

    /**
     * 获取到优先地址
     */
    fun getJSUrlInfo(templateId: Int): JSRenderInfo? {
        // Returns null for ids that were never recorded.
        val renderAttrs = templateId2RenderAttrs[templateId]
        if (renderAttrs != null) {
            return RenderAttrsStretagy.getJSUrlInfo(templateId.toString(), renderAttrs!!)
        }
        return  null;
    }

}
