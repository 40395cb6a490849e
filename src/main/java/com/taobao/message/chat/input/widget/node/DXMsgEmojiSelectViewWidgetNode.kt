/*
 * A DinamicX widget node that hosts an expression picker component inside a DynamicContainer and
 * relays the picker's clicks to the DX layer as custom data events. The bizType, ccode and
 * enableToolbar attributes arrive through the attribute setters. Once bizType is positive and
 * ccode is non-empty, the container is told to refresh the component's data. onCreateView builds
 * the container if needed, attaches a fresh component, routes its bubble events, and returns the
 * parent of the component's view. Clones copy every field, including the container reference, so a
 * clone notifies the same container.
 */
package com.taobao.message.chat.input.widget.node

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.taobao.android.dinamicx.widget.DXWidgetNode
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode
import com.taobao.message.chat.component.expression.ExpressionComponent
import com.taobao.message.chat.component.expression.base.ExpressionVO
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.EventProcessor
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.container.dynamic.container.DynamicContainer
import com.taobao.message.lab.comfrm.support.dinamic.DxCustemDataEvent
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.uikit.atyresult.ActivityResultResponseData

class DXMsgEmojiSelectViewWidgetNode : DXWidgetNode() {

    /**
     * Created lazily in onCreateView and shared with clones through onClone.
     */
    private var container: DynamicContainer? = null
    private var bizType: Int = 0
    private var enableToolbar:Int = 1
    private var ccode: String? = null

    override fun build(p0: Any?): DXWidgetNode {
        return DXMsgEmojiSelectViewWidgetNode()
    }

    /**
     * Fields are copied, and super.onClone runs, only when the source is the same node type.
     */
    override fun onClone(ac1: DXWidgetNode?, z: Boolean) {
        (ac1 as? DXMsgEmojiSelectViewWidgetNode)?.let {
            super.onClone(ac1, z)
            bizType = it.bizType
            enableToolbar = it.enableToolbar
            ccode = it.ccode
            container = it.container
        }
    }

    override fun onCreateView(context: Context): View? {
        if (this.container == null) {
            // Requires the context to be an Activity, because of this cast.
            this.container = DynamicContainer(context as Activity, TaoIdentifierProvider.getIdentifier())
        }
        val component = ExpressionComponent(TaoIdentifierProvider.getIdentifier(), "im_cc", context, null)
        // Any value other than the default 1 hides the component's bar.
        if(this.enableToolbar != 1){
            component.enableBar(false)
        }
        // A gif style of 1 for this code shows the GIF search button; any other value hides it.
        if(ExpressionManager.getInstance().getGifStyle("im_cc") == 1){
            component.setGifSearchBtnVisibility(true)
        }else{
            component.setGifSearchBtnVisibility(false)
        }
        this.container!!.assembleComponent(component)

        // Runs after assembleComponent so the component is already in the container when it is
        // notified.
        this.considerUpdateComponentDatas()
        val uiView = component.uiView
        // Expression clicks and the two package-tool clicks become posted DX events; all other
        // events go to the default handling.
        component.dispatchParent = object : EventProcessor() {
            override fun handleEvent(event: BubbleEvent<*>?): Boolean {
                val eventName = event?.name ?: ""
                when (eventName) {
                    "click_expression" -> {
                        this@DXMsgEmojiSelectViewWidgetNode.handleExpressionClick(event, component)
                        return false
                    }
                    "click_expression_package_manager","click_expression_package_add"->{
                        // The callback refreshes the component when the opened page returns an
                        // activity result.
                        val msgEvent = DxCustemDataEvent(DXMSGEMOJISELECTVIEW_ONEMOJITOOLSTAP).apply {
                            this.put("type", eventName)
                            this.put("callback", { _: ActivityResultResponseData ->
                                component.notifyUpdate()
                            })
                        }

                        this@DXMsgEmojiSelectViewWidgetNode.postEvent(msgEvent)
                        return true
                    }
                    else ->  return super.handleEvent(event)
                }
            }
        }
        // The hosted view is the parent of the component's view; detach it from its current parent first.
        if(uiView != null){
            // Returns the component view's parent whether or not it had to be detached. Returns
            // null when there is no view or no View parent.
            val parent = uiView.parent
            if (parent != null && parent is View) {
                val viewGroup = (parent as View).parent
                if(viewGroup != null && viewGroup is ViewGroup){
                    (viewGroup as ViewGroup).removeView(parent as View)
                    return parent
                }else{
                    return parent
                }
            }
        }
        return null
    }

    private fun considerUpdateComponentDatas() {
        // Each setter calls this, so the update is sent when the last required value arrives. For
        // example, bizType 0 or an empty ccode sends nothing, while bizType 2 with a set ccode
        // sends both values.
        if(this.bizType > 0 && !TextUtils.isEmpty(ccode)){
            this.container?.notifyLayers(NotifyEvent("updateExpressionComponentDatas", mapOf("bizType" to this.bizType, "ccode" to this.ccode)))
        }
    }

    override fun onRenderView(context: Context?, p1: View?) {
        super.onRenderView(context, p1)
    }

    override fun onBindEvent(context: Context?, p1: View?, p2: Long) {
        super.onBindEvent(context, p1, p2)
    }

    override fun onMeasure(p0: Int, p1: Int) {
        super.onMeasure(p0, p1)
    }

    /**
     * Unrecognised keys fall through to the base class.
     */
    override fun onSetStringAttribute(l1: Long, attr: String) {
        if (DXMSGEMOJISELECTVIEW_CCODE == l1) {
            this.ccode = attr
            considerUpdateComponentDatas()
        } else {
            super.onSetStringAttribute(l1, attr)
        }
    }

    override fun onSetIntAttribute(l1: Long, i2: Int) {
        if (DXMSGEMOJISELECTVIEW_BIZTYPE == l1) {
            this.bizType = i2
            considerUpdateComponentDatas()
        } else if(DXMSGEMOJISELECTVIEW_ENABLETOOLBAR == l1){
            // Only read in onCreateView, so a later change does not alter a component that already
            // exists.
            this.enableToolbar = i2
        }else {
            super.onSetIntAttribute(l1, i2)
        }
    }

    /**
     * Ignores events whose object is missing or is not an ExpressionVO. It posts the expression
     * with its type, and type 3 also carries a refresh callback.
     */
    private fun handleExpressionClick(event: BubbleEvent<*>?, component: ExpressionComponent) {
        val expressionVOObj = event?.`object` ?: return
        if (expressionVOObj is ExpressionVO) {
            val type = expressionVOObj.type

            val msgEvent = DxCustemDataEvent(DXMSGEMOJISELECTVIEW_ONEMOJICELLTAP).apply {
                this.put("type", type)
                this.put("emojiVO", expressionVOObj)

                if(type == 3){
                    val callback: (ActivityResultResponseData) -> Unit = {
                        component.notifyUpdate()
                    }
                    this.put("callback", callback)
                }
            }
            this@DXMsgEmojiSelectViewWidgetNode.postEvent(msgEvent)
        }
    }

    /**
     * Factory that gives the DX engine a fresh node instance, the same as build().
     */
    class Builder : IDXBuilderWidgetNode {
        override fun build(p0: Any?): DXWidgetNode {
            return DXMsgEmojiSelectViewWidgetNode()
        }
    }



    companion object {
        const val DXMSGEMOJISELECTVIEW_MSGEMOJISELECTVIEW = -2255684619141437144L

        private const val DXMSGEMOJISELECTVIEW_BIZTYPE = 4692571878620809710L

        private const val DXMSGEMOJISELECTVIEW_ONEMOJICELLTAP = -1881567615722624124L

        private const val DXMSGEMOJISELECTVIEW_ONEMOJITOOLSTAP = -4734218112992152298L

        private const val DXMSGEMOJISELECTVIEW_CCODE = 17170358751843L

        private const val DXMSGEMOJISELECTVIEW_ENABLETOOLBAR = 1029446061122038599L
    }
}
