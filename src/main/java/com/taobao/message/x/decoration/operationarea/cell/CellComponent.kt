/*
 * Hosts one dynamically rendered child (Weex, mini-app or DinamicX) inside a gesture-aware frame
 * and reports how its rendering ended. componentWillMount builds the root view and copies template
 * and data from the resource VO into props. It then asks the runtime context for the matching
 * child by name and resource id, and load attaches that child when it arrives. getChildProps
 * derives each child's own props from the cell props. Child render success and failure events are
 * caught in intercept and turned into one render-result event that carries height, resource id and
 * type, plus a monitoring record.
 */
package com.taobao.message.x.decoration.operationarea.cell

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.az
import com.taobao.android.nav.Nav
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.IComponentized
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.util.MDCUtil
import com.taobao.message.container.ui.component.triver.TriverComponent
import com.taobao.message.container.ui.component.triver.TriverContract
import com.taobao.message.container.ui.component.weex.WeexComponent
import com.taobao.message.container.ui.component.weex.WeexContract
import com.taobao.message.datasdk.ext.resource.model.TemplateVO
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgAsyncMonitor
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.x.decoration.dinamicx.DinamicXComponent
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.dinamicx.DinamicXLifecycle
import com.taobao.message.x.decoration.dinamicx.DinamicXProps
import com.taobao.message.x.decoration.dinamicx.RenderFailedType
import com.taobao.message.x.decoration.kit.TipsWindow
import com.taobao.message.x.decoration.operationarea.frame.GestureFrameLayout
import com.taobao.unit.center.model.TemplateItem
import io.reactivex.disposables.CompositeDisposable

/**
 * Component for message cell dynamic
 */
@ExportComponent(name = CellComponent.NAME, preload = true)
class CellComponent: AbsComponentGroup<CellContract.Props>(){


    companion object{
        const val TAG = "CellComponent"
        /**
         * Registration name used by the ExportComponent annotation and returned by getName.
         */
        const val NAME : String = "component.key.base.cell"
    }

    /**
     * Holds the subscriptions for the child-component lookups started in componentWillMount.
     */
    private val mDisposable = CompositeDisposable()
    /**
     * Created in componentWillMount; as a lateinit, reading it before mount throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRoot: GestureFrameLayout
    /**
     * Assigned only in load; update checks isInitialized before using it.
     */
    private lateinit var mChild: IComponentized<*>

    override fun getUIView(): View? {
        return mRoot
    }

    override fun componentWillMount(props: CellContract.Props) {
        super.componentWillMount(props)
        // The root view exists before any child is requested, so load always has a container to
        // add into.
        runtimeContext.let {
            mRoot = GestureFrameLayout(it.context)
            // Only the "click" gesture becomes an EVENT_ITEM_CLICKED bubble event; any other
            // gesture name is ignored.
            mRoot.setOnGestureInvokeListener {
                if (it == "click") {
                    dispatch(BubbleEvent.obtain(CellContract.Event.EVENT_ITEM_CLICKED))
                }
            }
        }
        // With a null vo the caller's props stay as they are and type keeps its WEEX default.
        props.vo?.let {
            try {
                props.data = it.resData
                // The runtime params bundle is exposed to templates as "queryParams"; any
                // exception from these puts is swallowed so the template fields below are still
                // set.
                props.data?.put("queryParams", JSONObject(MDCUtil.bundle2Map(runtimeContext.param)))
                props.data?.put("dinamicxSDKVersion","21")
                props.data?.put("mp_extData", props.ext)
            }catch (e: Exception){

            }
            props.tplId = it.templateId
            props.resId = it.uuid
            props.tplInfo = it?.templateInfo
            // A non-zero caller width or height overrides the template's size, creating an empty
            // TemplateVO if none exists; e.g. width 300 with a null templateInfo gives a new
            // TemplateVO with width 300.
            if (props.width != 0){
                if (props.tplInfo == null){
                    props.tplInfo = TemplateVO()
                }
                props.tplInfo?.width = props.width
            }
            if (props.height != 0){
                if (props.tplInfo == null){
                    props.tplInfo = TemplateVO()
                }
                props.tplInfo?.height = props.height
            }
            // A missing template type falls back to Weex.
            props.type = it.templateType?: CellContract.Types.WEEX
        }

        // Each branch requests its child by component name and resource id; ofType drops a result
        // of any other class, and errors are only logged. NATIVE or any unknown type requests no
        // child.
        when(props.type){
            CellContract.Types.WEEX -> {
                mDisposable.add(getRuntimeContext().getComponent("component.key.base.weex", props.resId )
                    .ofType(WeexComponent::class.java)
                    .subscribe(
                        {
                            load(it)
                        }
                        ,
                        {
                            MessageLog.e(TAG, it.toString())
                        }
                    ))
            }
            CellContract.Types.MINIAPP -> {
                mDisposable.add(getRuntimeContext().getComponent("component.key.base.triver", props.resId )
                    .ofType(TriverComponent::class.java)
                    .subscribe(
                        {
                            load(it)
                        }
                        ,
                        {
                            MessageLog.e(TAG, it.toString())
                        }
                    ))
            }
            CellContract.Types.DX -> {
                mDisposable.add(getRuntimeContext().getComponent("component.chat.base.dinamicx", props.resId )
                    .ofType(DinamicXComponent::class.java)
                    .subscribe(
                        {
                            load(it)
                        }
                        ,
                        {
                            MessageLog.e(TAG, it.toString())
                        }
                    ))
            }
        }

        //show tips
        props.data?.getJSONObject("tips")?.let {
            // An optional "tips" object in the data shows a tip over the cell; a missing showTime
            // becomes null and is defaulted in showTips.
            showTips(it.getString("content"), it.getLong("showTime"))
        }
    }

    /**
     * Does nothing for empty content; the tip window is anchored to mRoot, and any exception while
     * showing it is logged rather than rethrown.
     */
    private fun showTips(tips: String, showTime: Long?){
        if (!TextUtils.isEmpty(tips)){
            try {
                // A null showTime defaults to 3000.
                TipsWindow(runtimeContext!!.context!!, mRoot, tips, null, showTime?: 3000, 0).showTips {

                }
            }catch (e: Exception){
                MessageLog.e(TAG,Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Maps the six child render events onto dispatchRenderEvent and returns false for every event,
     * including the ones it handles.
     */
    @SuppressLint("MissingSuperCall")
    override fun intercept(event: BubbleEvent<*>): Boolean {
        when(event.name){
            "event.base.weex.renderSuccess" -> {
                dispatchRenderEvent(true, CellContract.Types.WEEX)
            }
            "event.base.weex.renderFail" -> {
                dispatchRenderEvent(false, CellContract.Types.WEEX)
            }
            "event.base.triver.renderSuccess" -> {
                dispatchRenderEvent(true, CellContract.Types.MINIAPP)
            }
            "event.base.triver.renderFail" -> {
                dispatchRenderEvent(false, CellContract.Types.MINIAPP)
            }
            "event.base.dx.renderSuccess" -> {
                // On DX success the event payload is read as a TemplateItem, and its height and
                // template URL replace tplInfo, so the reported height comes from the DX template
                // and any earlier width is dropped.
                val url = TemplateVO()
                url.height = (event.`object` as TemplateItem).height
                url.url = (event.`object` as TemplateItem).templateUrl
                props.tplInfo = url
                dispatchRenderEvent(true, CellContract.Types.DX)
            }
            "event.base.dx.renderFail" -> {
                dispatchRenderEvent(false, CellContract.Types.DX)
            }
        }
        return false
    }

    /**
     * Logs the outcome, bubbles EVENT_RENDER_RESULT with a data map, then commits a success or
     * failure record.
     */
    private fun dispatchRenderEvent(result: Boolean, type: String){
        MessageLog.ftl(MessageLog.FormatLog.Builder()
            .type(0)
            .module(7)
            .point(5)
            .ext("isSuccess", result.toString(),"type",type)
            .build())
        val renderResultEvent = BubbleEvent<Any>(CellContract.Event.EVENT_RENDER_RESULT)
        val data = mutableMapOf<String, Any?>()
        data["success"] = result
        data["tag"] = props.vo?.tag
        // A template height of 0 falls back to the child's laid-out view height; e.g. tplInfo
        // height 0 and a child view 180 px tall reports 180. A null tplInfo makes the comparison
        // false, so null is reported.
        data["height"] = if (props?.tplInfo?.height == 0) {
            mChild.getUIView()?.height
        } else {
            props?.tplInfo?.height
        }

        data["resourceId"] = props?.resId
        data["resourceType"] = props?.type
        renderResultEvent.data = data
        dispatch(renderResultEvent)
        // Both records use "cellCptRate" keyed by type; failures also carry height and resourceId
        // as strings, or empty strings when null.
        if (result) MsgAsyncMonitor.commitSuccess("MessageDecoration", "cellCptRate", type)
        else {
            MsgAsyncMonitor.commitFail("MessageDecoration", "cellCptRate", type, data["height"]?.toString()?: "", data["resourceId"]?.toString()?: "")
        }
    }

    /**
     * Keeps the child for later height reads and DX refreshes, registers it with the group, and
     * adds its view to fill the root.
     */
    fun load(component: IComponentized<*>){
        MessageLog.ftl(MessageLog.FormatLog.Builder()
            .type(0)
            .module(7)
            .point(1)
            .ext("type","CellComponent","name",component.getName())
            .build())
        mChild = component
        assembleComponent(component)
        mRoot.addView(component.getUIView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Only a loaded DinamicX child is refreshed; before load or for other types the new data is
     * ignored.
     */
    fun update(newData: JSONObject){
        if (::mChild.isInitialized && mChild is DinamicXComponent){
            (mChild as DinamicXComponent).refresh(newData)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getChildProps(name: String, parentProps: CellContract.Props): Any {

        return when(name){
            "component.key.base.weex" -> {
                WeexContract.WeexProps().apply {
                    // Weex receives the data as a JSON string, while the mini-app child receives
                    // the JSONObject itself.
                    weexData = parentProps.data?.toJSONString()
                    weexUrl = parentProps.tplInfo?.url?:""
                    // Width defaults to WRAP_CONTENT and height to 0; a height of 0 later makes
                    // dispatchRenderEvent report the measured child height.
                    width = parentProps.tplInfo?.width?: ViewGroup.LayoutParams.WRAP_CONTENT
                    height = parentProps.tplInfo?.height?:0
                }
            }
            "component.key.base.triver" -> {
                TriverContract.Props().apply {
                    data = parentProps.data
                    url = parentProps.tplInfo?.url?:""
                    width = parentProps.tplInfo?.width?: ViewGroup.LayoutParams.WRAP_CONTENT
                    height = parentProps.tplInfo?.height?:0
                }
            }
            "component.chat.base.dinamicx" -> {
                // A null tplId gives a null template id; a non-numeric one throws
                // NumberFormatException from toInt.
                DinamicXProps(
                    parentProps.tplId?.toInt(),
                    parentProps.data,
                    object : DinamicXLifecycle {
                        override fun onDinamicxEngineInit(engine: az) {
                        }

                        override fun onDinamicXViewCreated(dxView: DXRootView, data: JSONObject?, layoutItem: TemplateItem) {
                        }

                        override fun onDinamicXEvent(event: DinamicXEvent) {
                            // For taps and long taps, the second event argument is treated as a
                            // link and opened via Nav only when it begins with "http" or
                            // "openapi"; events with fewer than two arguments are ignored.
                            if ("dinamicx_tap" == event.eventType || "dinamicx_long_tap" == event.eventType){
                                //handle link
                                if ((event.args?.size ?: 0) > 1){
                                    val action = event.args?.get(1).toString()
                                    if (action.startsWith("http") ||
                                        action.startsWith("https") ||
                                        action.startsWith("openapi")){
                                        Nav.a(Env.getApplication() as Context).a(Uri.parse(action))
                                    }
                                }
                            }

                        }

                        override fun onDinamicXRenderFailed(errorMsg: String, failedType: RenderFailedType) {
                        }
                    }
                )
            }
            else -> {
                // Any other child name receives the cell props unchanged.
                parentProps
            }
        }
    }

    override fun getName(): String = NAME
    override fun getVersion(): Int = 0

}
