/*
 * Shows a chat template rendered with DinamicX inside a FrameLayout, as a container component that
 * can also run a JS instance beside it. On mount, globalInit looks up the template sync and unit
 * center services, builds the root view and a new engine, and passes the engine the tap, long-tap
 * and subscribe handlers and a notification listener. After that, propsInit runs on mount and on
 * every props change. It resolves a TemplateItem from the template and layout JSON, starts the JS
 * child when a bundle script exists, builds a DXRootView and binds props.dinamicXData to it. Each
 * failed step is reported to the DinamicXLifecycle and dispatched as a renderFail bubble event.
 */
package com.taobao.message.x.decoration.dinamicx

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.ai
import com.taobao.android.dinamicx.an
import com.taobao.android.dinamicx.ao
import com.taobao.android.dinamicx.az
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dinamicx.f.b_2
import com.taobao.android.dinamicx.f.e
import com.taobao.android.dinamicx.g_2
import com.taobao.android.dinamicx.template.a.f
import com.taobao.android.dinamicx.template.c.a_2
import com.taobao.message.chat.R
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIContract
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.provider.IOpenTracingProvider
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.statistic.TBS
import com.taobao.taobao.message.track.SpanTracer
import com.taobao.uikit.extend.feature.view.TUrlImageView
import com.taobao.unit.center.data.JSRenderInfo
import com.taobao.unit.center.mdc.MsgDinamicxEngine
import com.taobao.unit.center.mdc.dinamicx.eventhandler.subscribe.DXMpSubscribeEventHandler
import com.taobao.unit.center.model.TemplateItem
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel
import com.taobao.unit.center.renderattrs.RenderAttrsManager
import com.taobao.unit.center.templatesync.ITemplateSyncService
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService

@ExportComponent(name = DinamicXComponent.NAME)
class DinamicXComponent : AbsComponentGroup<DinamicXProps>(),
    ViewGroup.OnHierarchyChangeListener,
    TUrlImageView.FinalUrlInspector {
    /**
     * Taken from DelayInitContainer in globalInit and may stay null; fetchTemplateAndLayoutData
     * then finds no template data and rendering fails.
     */
    private var templateSyncService: ITemplateSyncService? =
        null
    /**
     * Assigned only in globalInit, so getUIView, refresh or propsInit called before
     * componentWillMount throw UninitializedPropertyAccessException. createView clears it first,
     * so it holds at most one child.
     */
    private lateinit var rootView: FrameLayout
    private var unitCenterService: IUnitCenterService? = null
    private var dinamicXLifecycle: DinamicXLifecycle? = null
    private lateinit var engine: az
    /**
     * Overwritten by every propsInit, even with null. The tap handler and createEventParams4JS
     * read it, so events describe the template of the latest render attempt.
     */
    private var templateInfo: TemplateItem? = null
    /**
     * Set only when createJSInstance finds a bundle script. Otherwise it keeps any earlier
     * instance, and click and appear events are only forwarded while it is non-null.
     */
    private var jsiComponent: JSIComponent? = null

    // Walks the parent's view tree so that newly added image views get the URL inspector.
    override fun onChildViewAdded(parent: View?, child: View?) {
        // Checks the whole parent rather than only the child, so image views nested anywhere in
        // the added subtree are covered.
        if (parent != null) {
            hackTURLImageView(parent)
        }
    }

    /**
     * Descends through every ViewGroup and sets up each TUrlImageView leaf. A TUrlImageView is
     * only reached when it is not itself a ViewGroup.
     */
    private fun hackTURLImageView(view: View) {
        if (view is ViewGroup) {
            val group = view as ViewGroup?
            for (i in 0 until group!!.childCount) {
                hackTURLImageView(group.getChildAt(i))
            }
        } else if (view is TUrlImageView) {
            val imageView = view as TUrlImageView?
            imageView!!.enableSizeInLayoutParams(true)
            imageView.setFinalUrlInspector(this)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {}

    /**
     * Only a value starting with two slashes is changed, by adding the https: prefix; any other
     * value comes back unchanged, and width and height are ignored.
     */
    override fun inspectFinalUrl(url: String, width: Int, height: Int): String {
        return if (url.startsWith("//")) {
            "https:$url"
        } else url
    }

    override fun getVersion(): Int {
        return 1
    }

    override fun getName(): String {
        return NAME
    }

    override fun getUIView(): View {
        return rootView
    }

    override fun componentWillReceiveProps(props: DinamicXProps) {
        super.componentWillReceiveProps(props)
        propsInit(props, RenderFailedType.FAILED_WHEN_RECEIVE_PROPS)
    }

    /**
     * globalInit must run before propsInit because propsInit uses the engine, rootView and the
     * services that globalInit sets.
     */
    override fun componentWillMount(props: DinamicXProps) {
        super.componentWillMount(props)
        globalInit(props)
        propsInit(props, RenderFailedType.FAILED_WHEN_MOUNT)
    }

    private fun globalInit(props: DinamicXProps) {
        unitCenterService = DelayInitContainer.getInstance().get(
            IUnitCenterService::class.java
        )
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService::class.java)
        dinamicXLifecycle = props.dinamicXLifecycle
        rootView = FrameLayout(runtimeContext.context)
        engine = MsgDinamicxEngine.createNewEngine()
        // The handler given with the name "mpTap" forwards a tap in up to three ways: to the
        // lifecycle as DINAMICX_EVENT_TAP, to the JS instance as on_click_event with the tap args,
        // and to TBS tracking when the current template is alimp_chat_bottom_service.
        engine.a(
            a_2.a("mpTap"),
            object : g_2() {
                override fun handleEvent(
                    event: DXEvent?,
                    args: Array<Any?>?,
                    context: ao?
                ) {
                    if (null != dinamicXLifecycle) {
                        dinamicXLifecycle!!.onDinamicXEvent(
                            DinamicXEvent(DINAMICX_EVENT_TAP, event, args)
                        )
                    }
                    if (null != jsiComponent) {
                        jsiComponent!!.fireEvent(
                            com.taobao.message.container.common.event.Event("on_click_event", createEventParams4JS(args))
                        )
                    }
                    if (TextUtils.equals("alimp_chat_bottom_service", templateInfo?.name)) {
                        TBS.Ext.commitEvent(
                            19999, "chatWindows_bottomInteract_click_origin", null, null,
                            "alimp_chat_bottom_service"
                        )
                    }
                }
            }
        )
        // The "mpLTap" handler only reports DINAMICX_EVENT_LONG_TAP to the lifecycle, with no JS
        // event and no tracking.
        engine.a(
            a_2.a("mpLTap"),
            object : g_2() {
                override fun handleEvent(
                    event: DXEvent?,
                    args: Array<Any?>?,
                    context: ao?
                ) {
                    if (null != dinamicXLifecycle) {
                        dinamicXLifecycle!!.onDinamicXEvent(
                            DinamicXEvent(DINAMICX_EVENT_LONG_TAP, event, args)
                        )
                    }
                }
            }
        )
        // The "mpSubscribe" handler is built with this runtime context's identifier.
        engine.a(
            a_2.a("mpSubscribe"),
            DXMpSubscribeEventHandler(runtimeContext.identifier)
        )
        engine.a(object : e {
            override fun onNotificationListener(result: b_2?) {
                // Once templates requested by createView finish downloading, rendering is retried
                // on the UI thread with the latest props.
                if (null != result && null != result.a && result.a.size > 0) {
                    MessageLog.e(TAG, "dinamicx DXNotificationResult finishedTemplateItems come back ")
                    // Prefers the component's current props and falls back to the props captured
                    // at mount when those are null.
                    UIHandler.post { propsInit(this@DinamicXComponent.props ?: props, RenderFailedType.FAILED_WHEN_RECEIVE_PROPS) }
                }
            }
        })
        if (null != dinamicXLifecycle) {
            dinamicXLifecycle!!.onDinamicxEngineInit(engine)
        }
    }

    /**
     * Runs four steps in order, and the first one that fails stops the rest. Every failure passes
     * its own message and the given type to the lifecycle and dispatches event.base.dx.renderFail.
     */
    fun propsInit(props: DinamicXProps, type: RenderFailedType) {
        val templateItem = fetchTemplateAndLayoutData()
        templateInfo = templateItem
        if (templateItem == null) {
            if (null != dinamicXLifecycle) {
                dinamicXLifecycle!!.onDinamicXRenderFailed("fetch data error", type)
            }
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }
        try {
            // The catch also covers a null templateId, because the !! throws NullPointerException,
            // which is an Exception.
            createJSInstance(props.templateId!!)
        } catch (e: Exception) {
            if (null != dinamicXLifecycle) {
                dinamicXLifecycle!!.onDinamicXRenderFailed("jsInstance create error", type)
            }
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }
        // A null view is normal before the template is cached; the engine's notification listener
        // calls propsInit again later.
        val dxRootView = createView(templateItem)
        if (dxRootView == null) {
            if (null != dinamicXLifecycle) {
                dinamicXLifecycle!!.onDinamicXRenderFailed("dxView create error", type)
            }
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }
        val rst = bindViewData(dxRootView, props.dinamicXData, templateItem)
        // A result whose a field is null is treated as failure. The message adds rst.a() only when
        // rst.b() is true, and otherwise ends after "failed, ".
        if (rst.a == null) {
            val errer = "dinamicx render failed, " + if (rst.b()) rst.a().toString() else ""
            MessageLog.e(TAG, errer)
            if (null != dinamicXLifecycle) {
                dinamicXLifecycle!!.onDinamicXRenderFailed(errer, type)
            }
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
        }
    }

    /**
     * Builds {"params":{"args":...},"data":{"template":...,"item":...}}. args goes through a JSON
     * string and back so the JS side gets plain JSON values. With null args, params stays an empty
     * object, and template or item are left out when null. Throws if props is null.
     */
    private fun createEventParams4JS(args: Array<Any?>?): JSONObject? {
        val ret = JSONObject()
        val params = JSONObject()
        if (args != null) {
            params["args"] = JSON.parse(JSON.toJSONString(args))
        }
        ret["params"] = params
        val data = JSONObject()
        // template info
        if (null != templateInfo) {
            data["template"] = templateInfo
        }
        // item props
        val item = props!!.dinamicXData
        if (null != item) {
            data["item"] = item
        }
        ret["data"] = data
        return ret
    }

    private fun createJSInstance(templateId: Int) {
        val jsUrlInfo: JSRenderInfo? = RenderAttrsManager.getJSUrlInfo(templateId)
        if (null != jsUrlInfo) {
            // Without bundleJs the method returns early and assembles no child.
            val url = jsUrlInfo.renderAttrs?.bundleJs ?: return
            //bundle js
            MessageLog.w(
                TAG,
                "startJSService JSTYPE_JS, url is $url"
            )
            jsiComponent = JSIComponent()
            val jsvo: JSIContract.JSVO = JSIContract.JSVO(url)
            val jsProps: JSIContract.JSProps = JSIContract.JSProps(jsvo, url)
            // Passes Int.MAX_VALUE as the cache time, the largest the Int parameter allows.
            jsProps.setCacheTime(Int.MAX_VALUE)
            jsProps.setExt(JSIComponent.bundle2StringMap(runtimeContext, id))
            assembleComponent(jsiComponent, jsProps)
        }
    }
    /**
     * Returns the same DinamicXProps for any child name. The !! throws when the props passed in
     * are null.
     */
    override fun getChildProps(childName: String?, props: DinamicXProps?): Any? {
        return props!!
    }

    private fun bindViewData(renderView: DXRootView, data: JSONObject?, item: TemplateItem?): an<DXRootView> {
        val provider: IOpenTracingProvider? = SpanTracer.getProvider(runtimeContext.identifier)
        // When the runtime identifier has a tracing provider, a trace object is built from its
        // latest context and the longer engine overload is used, with -1 and that trace. Otherwise
        // only the view and data are passed.
        val aiTrace = if (null == provider) null else ai.a_2()
            .a(provider.getContextLatest())
            .a()
        var rst: an<DXRootView>
        if (aiTrace == null) {
            rst = engine.a(renderView, data)
        } else {
            rst = engine.a(renderView.context, renderView, renderView.dxTemplateItem, data, -1, aiTrace)
        }
        // The lifecycle calls, the renderSuccess bubble, the JS appear event and tracking all run
        // no matter what rst holds. propsInit examines rst only after this returns.
        if (null != dinamicXLifecycle) {
            dinamicXLifecycle!!.onDinamicXViewCreated(renderView, data, item)
        }
        if (null != dinamicXLifecycle) {
            dinamicXLifecycle!!.onDinamicXEvent(
                DinamicXEvent(DINAMICX_EVENT_SHOW, null, null)
            )
        }
        dispatch(
            BubbleEvent.obtain(
                "event.base.dx.renderSuccess",
                item
            )
        )
        // fire on_appear_event to the JS instance
        if (null != jsiComponent) {
            jsiComponent!!.fireEvent(
                com.taobao.message.container.common.event.Event(
                    "on_appear_event",
                    createEventParams4JS(null)
                )
            )
        }
        if (TextUtils.equals("alimp_chat_bottom_service", templateInfo?.name)) {
            TBS.Ext.commitEvent(
                19999, "chatWindows_bottomInteract_show_origin", null, null,
                "alimp_chat_bottom_service"
            )
        }
        return rst
    }

    /**
     * Re-binds new data to the view already shown, without fetching the template again. It returns
     * null when createView has not added a view yet. It assumes child 0 is a DXRootView, which
     * holds while createView is the only code adding children.
     */
    fun refresh(data: JSONObject?): an<DXRootView>? {
        if (rootView.childCount > 0) {
            return engine.a(rootView.getChildAt(0) as DXRootView, data)
        }
        return null
    }

    /**
     * Creates the view from the cached template; if no template is cached yet,
     * requests its download and returns null.
     */
    private fun createView(item: TemplateItem): DXRootView? {
        // Clearing the old view first keeps rootView at one child, even when this call then
        // returns null and leaves it empty.
        if (0 != rootView.childCount) {
            rootView.removeAllViews()
        }
        val toFetch = TemplateItem.convertToDinamicItem(item)
        val cache = engine.a(toFetch)
        return if (cache == null) {
            MessageLog.e(TAG, "dinamicx fetchTemplate empty: " + toFetch.toString())
            val templateItemList: MutableList<f> = ArrayList(1)
            templateItemList.add(toFetch)
            engine.a(templateItemList)
            null
        } else {
            // When the cached entry's b differs from the requested item's, the requested item is
            // still passed to the engine as a one-element list. The cached entry is used to build
            // the view below either way.
            if (cache.b != toFetch.b) {
                val templateItemList = listOf(toFetch)
                engine.a(templateItemList)
            }
            val dxRootView = engine.b(runtimeContext.context, cache).a as DXRootView? ?: return null
            dxRootView.setOnHierarchyChangeListener(this)
            // Must follow setOnHierarchyChangeListener so image views added later still reach
            // onChildViewAdded.
            hackDXRootView(dxRootView)
            rootView.addView(dxRootView)
            dxRootView
        }
    }

    private fun hackDXRootView(dxRootView: DXRootView) {
        // The R.id.hackDX tag marks a view, so the engine call with an empty JSONObject happens at
        // most once per DXRootView.
        if (null == dxRootView.getTag(R.id.hackDX)) {
            engine.a(dxRootView, JSONObject())
            dxRootView.setTag(R.id.hackDX, Any())
        }
    }

    /**
     * Returns null when the templateId is missing, the template data is empty, the layout model or
     * its layoutData is missing, or the chosen layout object is absent. propsInit reports all of
     * these as "fetch data error".
     */
    private fun fetchTemplateAndLayoutData(): TemplateItem? {
        val templateId = props!!.templateId
        if (null == props!!.templateId) {
            MessageLog.e(TAG, "template id is null")
            return null
        }
        var templateData: String? = null
        if (templateSyncService != null) {
            templateData = templateSyncService!!.getTemplateData(templateId!!)
        }
        if (TextUtils.isEmpty(templateData)) {
            MessageLog.e(TAG, "template is empty, templateId = $templateId")
            return null
        }
        // nameSpace and layoutId from the template JSON select the layout model.
        val templateObj = JSON.parseObject(templateData)
        var layoutInfoModel: UnitCenterLayoutInfoModel? = null
        if (unitCenterService != null) {
            layoutInfoModel = unitCenterService!!.getUnitCenterLayoutInfoModel(
                templateObj.getString("nameSpace"),
                templateObj.getString("layoutId")
            )
        }
        return if (layoutInfoModel == null || TextUtils.isEmpty(layoutInfoModel.layoutData)) {
            MessageLog.e(TAG, "layout is empty")
            null
        } else {
            val layoutObj = JSON.parseObject(layoutInfoModel.layoutData)
            // A layoutType of 1 reads the "dynamicXData" object; any other value reads
            // "layoutJson".
            val finalObj: JSONObject? =
                if (layoutInfoModel.layoutType != 1) layoutObj.getJSONObject("layoutJson") else layoutObj.getJSONObject(
                    "dynamicXData"
                )
            if (finalObj == null) {
                return null
            }
            // The height falls back to the top-level layout height when the chosen object has none
            // or 0. For example, no height in layoutJson and "height":120 at the top level gives
            // 120. If the fallback read throws, the error is logged and the first value stays.
            var height = finalObj.getInteger("height")
            try {
                if (height == null || height == 0) {
                    height = layoutObj.getInteger("height")
                }
            } catch (e: Exception) {
                MessageLog.e(TAG, e.toString())
            }
            TemplateItem(
                finalObj.getString("name"),
                finalObj.getLongValue("version"),
                finalObj.getString("url"),
                height
            )
        }
    }

    /**
     * Gives the engine a listener with an empty body in place of the retrying one from globalInit,
     * then removes the rendered view.
     */
    override fun componentWillUnmount() {
        super.componentWillUnmount()
        engine.a(object : e {
            override fun onNotificationListener(result: b_2?) {}
        })
        rootView.removeAllViews()
    }

    companion object {
        /**
         * The name used in the ExportComponent annotation and returned by getName.
         */
        const val NAME = "component.chat.base.dinamicx"
        const val DINAMICX_EVENT_SHOW = "dinamicx_show"
        const val DINAMICX_EVENT_TAP = "dinamicx_tap"
        const val DINAMICX_EVENT_LONG_TAP = "dinamicx_long_tap"
        const val TAG = "DinamicXComponent"
    }
}
