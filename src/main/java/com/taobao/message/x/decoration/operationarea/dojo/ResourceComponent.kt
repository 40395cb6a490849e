/*
 * Hosts the operation-area resource pager inside a chat page and keeps the surrounding layers in
 * step with its height and expand state. Containers arrive through render or a renderByModel event
 * and go to the IResourceLayout built in componentWillMount. Its callback reports each rendered
 * height and each page flip. Known heights reach the layers as a setInitSpaceHeight event, and
 * status-change events swap the header subtitle between a mini-bar summary and a collapse entry.
 * Subtitle clicks toggle between "full" and "expand" through setExtendStatus, and
 * componentWillMount must run before getUIView or render because mLayout is lateinit.
 */
package com.taobao.message.x.decoration.operationarea.dojo

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.taobao.message.chat.track.ChatTBSUtil
import com.taobao.message.chat.track.ExposeTraceUtils
import com.taobao.message.chatv2.viewcenter.IViewCenterProvider
import com.taobao.message.chatv2.viewcenter.IViewCenterService
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponent
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.container.common.layer.LayerTransactor
import com.taobao.message.container.common.model.Action
import com.taobao.message.container.common.model.Attr
import com.taobao.message.container.common.model.Style
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO
import com.taobao.message.container.ui.component.header.HeaderContract
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.MiniBarVO
import com.taobao.message.datasdk.ext.resource.model.ResourceModel
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedHashMap

/**
 * The annotation name, getName and NAME must stay equal.
 */
@ExportComponent(name = ResourceComponent.NAME)
class ResourceComponent : AbsComponent<Any>() , ResourceContract.Interface {

    /**
     * Created in componentWillMount; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLayout: IResourceLayout
    private var mTarget: Target? = null
    private lateinit var viewCenterService: IViewCenterService
    /**
     * Mirrors the last status from "chat.extend.status.change", starting at "full"; the subtitle
     * click handler picks its target status from it.
     */
    var mStatus: String? = "full"
    /**
     * Flips to true the first time the status becomes expand or shrink, so the fixed-height event
     * and its exposure trace go out at most once per instance.
     */
    var isExpand: Boolean = false
    override fun getUIView(): View {
        // Without host layout params the view fills the width with zero height, leaving the real
        // height to the layer events sent later.
        if (mLayout.getView().getLayoutParams() == null) {
            mLayout.getView().setLayoutParams(ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0))
        }
        return mLayout.getView() as View
    }

    override fun getName(): String {
        //实现NAME最后要和ExportComponent注解后的name 保持一致
        return ResourceComponent.NAME
    }

    override fun getVersion(): Int {
        return 0
    }

    override fun componentWillMount(props: Any) {
        super.componentWillMount(props)
        val runtimeContext = getRuntimeContext()
        val context = runtimeContext.context
        // Mounting needs a context implementing IViewCenterProvider; any other context makes the
        // !! throw a NullPointerException.
        viewCenterService = (if (context is IViewCenterProvider) context.getViewCenterService() else null)!!
        mLayout = ResourcePager(context, viewCenterService, IResourceLayout.Options())
    }

    override fun componentWillUnmount() {
        super.componentWillUnmount()
        // Disposes pending subtitle transactions so none reaches the header after unmount.
        mDisposables.clear()
    }

    /**
     * Runs once for each render report from the layout callback and keeps the expand and shrink
     * heights by the report's tag.
     */
    private fun finishRender(info: IResourceLayout.ResourceRenderInfo) {
        val height = info.height
        val tag = info.tag
        MessageLog.ftl(MessageLog.FormatLog.Builder()
            .type(0).module(7).point(5)
            .ext("height", height.toString(), "tag", tag, "defaultExpandHeight", defaultExpandHeight.toString()).build())
        // An "expand" report with height 0 falls back to the 93dp default. A "shrink" report with
        // a non-positive height is ignored, so shrinkHeight stays -1 until a positive one arrives.
        if (tag == "expand") {
            expandHeight = if (height > 0) height else defaultExpandHeight
        } else if (height > 0 && tag == "shrink") {
            shrinkHeight = if (height > 0) height else defaultShrinkHeight
        }
        // Needs both heights. Shrink 120px and expand 280px send intArg0 120 and intArg1 280, and
        // every later report resends them.
        if (expandHeight > 0 && shrinkHeight > 0) {
            setInitHeight(shrinkHeight, expandHeight)
        }

        // While the status is full, a finished render asks the layers to expand to the height just
        // rendered.
        if (mStatus == "full" && info.isFinish) {
            setExpandStatus("expand", "", height, -1)
        }
        val params = LinkedHashMap<String, String>()
        params["resourceId"] = info.resourceId
        params["resourceType"] = info.componentCode ?: ""
        // Falls back to an empty targetId when mTarget is null.
        params["targetId"] = mTarget?.getTargetId() ?: ""
        ExposeTraceUtils.traceExpose(ChatTBSUtil.getPageName(), "OperationArea_bizComp", null, params)
    }

    /**
     * A value of -1 means no positive height has been recorded yet.
     */
    var expandHeight = -1
    var shrinkHeight = -1
    /**
     * Converted from dp to pixels once, when the component is constructed.
     */
    private val defaultExpandHeight = DisplayUtil.dip2px(93f);
    private val defaultShrinkHeight = DisplayUtil.dip2px(39f);

    private val mDisposables: CompositeDisposable = CompositeDisposable()
    override fun onReceive(event: NotifyEvent<*>?) {
        super.onReceive(event)
        // A null event or a null name returns early.
        when (event?.name ?: return) {
            "event.message.resource.renderByModel" -> {
                if (event.`object` is ResourceModel) {
                    (event.`object` as ResourceModel).let {
                        // Each sub-container goes through the list overload, with no ext map.
                        render(it.subContainerList, it.type, null)
                    }
                }
            }
            "event.header.subTitle.click" -> {
                // Only "full" and "expand" toggle. A click under any other status, such as
                // "shrink", does nothing.
                when (mStatus) {
                    "full" -> {
                        setExpandStatus("expand", "", -1, -1)
                    }
                    "expand" -> {
                        setExpandStatus("full", "", -1, -1)
                    }
                    else -> {

                    }
                }
            }
            "chat.extend.status.change" -> {
                val string = event.data["status"]?.toString()
                // Acts only on a real change; a missing status returns without touching mStatus.
                if (string != mStatus) {
                    mStatus = string ?: return
                    when(mStatus) {
                        "full" -> {
                            // Back in full, the subtitle shows the current mini bar; with no mini
                            // bar the old subtitle stays.
                            miniBar?.let {
                                setSubTitle(toDynamicView(it))
                            }
                        }
                        "expand" -> {
                            setSubTitle(toDefaultMinView())
                        }
                        else -> {

                        }
                    }
                    // Runs on the first entry into expand or shrink.
                    if (!isExpand && (mStatus == "expand" || mStatus == "shrink")) {
                        isExpand = true
                        // 设置高度固定
                        setFixed()
                        val params = LinkedHashMap<String, String>()
                        params["targetId"] = mTarget?.getTargetId() ?: ""
                        params["targetType"] = mTarget?.getTargetType() ?: ""
                        // The spm comes from the mpm_page_spm runtime param, or is empty when that
                        // param is absent.
                        params["spm-cnt"] = getRuntimeContext().param["mpm_page_spm"]?.toString()
                            ?: ""
                        ExposeTraceUtils.traceExpose(ChatTBSUtil.getPageName(), "OperationArea", null, params)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Holds the mini bar of the resource now shown; the switch back to "full" reads it.
     */
    private var miniBar: MiniBarVO? = null

    override fun render(vo: ContainerVO?, type: String?, ext: MutableMap<String, Any>?) {
        if (vo == null) {
            return
        }
        // Only the first resource of a container supplies the initial mini bar. An empty
        // resourceList leaves miniBar null. Later flip callbacks replace miniBar with the resource
        // currently shown.
        miniBar = vo.resourceList?.firstOrNull()?.miniBar
        // One callback serves two reports: render info updates the heights, and flip info replaces
        // miniBar with the flipped-to resource's mini bar.
        mLayout.render(vo, type, ext) {
            if (it is IResourceLayout.ResourceRenderInfo) {
                finishRender(it)
            }
            if (it is IResourceLayout.ResourceFlipInfo) {
                miniBar = it.resource?.miniBar
            }
        }
    }

    override fun render(voList: List<ContainerVO>?, type: String?, ext: MutableMap<String, Any>?) {
        if (voList == null) {
            return
        }
        // Containers render in order, so after a list only the last container's first mini bar is
        // kept until a flip replaces it.
        for (vo in voList) {
            render(vo, type, ext)
        }
    }

    /**
     * Builds a richtext subtitle whose children are serialized as a JSON array, text first and
     * then a 28×28 image. Its custom action carries the event name that onReceive handles as a
     * subtitle click.
     */
    private fun toDynamicView(miniBar: MiniBarVO) : DynamicViewVO {
        val dynamicViewVO = DynamicViewVO()
        val jsonArray = JSONArray()

        dynamicViewVO.attr = Attr()
        dynamicViewVO.attr.viewType = "richtext"


        val img = DynamicViewVO()
        img.attr = Attr()
        img.style = Style()
        img.attr.viewType = "webImage"
        img.attr.viewValue = miniBar.miniIcon
        img.style.width = 28
        img.style.height = 28

        val text = DynamicViewVO()
        text.attr = Attr()
        text.style = Style()
        text.attr.viewType = "text"
        // For example, miniType "A" and miniTitle "B" give "【A】B"; an empty miniType gives just
        // "B".
        text.attr.viewValue = (if (TextUtils.isEmpty(miniBar.miniType)) "" else "【" + miniBar.miniType + "】") + miniBar.miniTitle
        text.style.fontSize = 20
        text.style.fontColor = "#999999"

        jsonArray.add(text)
        jsonArray.add(img)
        // The fastjson array is stored as its JSON string in the parent's viewValue.
        dynamicViewVO.attr.viewValue = jsonArray.toJSONString()
        dynamicViewVO.action = Action()
        dynamicViewVO.action.actionType = "custom"
        dynamicViewVO.action.actionValue = "event.header.subTitle.click"
        return dynamicViewVO
    }

    /**
     * Same structure and click action as toDynamicView, but with a fixed icon and fixed label
     * text.
     */
    private fun toDefaultMinView() : DynamicViewVO {
        val dynamicViewVO = DynamicViewVO()
        val jsonArray = JSONArray()

        dynamicViewVO.attr = Attr()
        dynamicViewVO.attr.viewType = "richtext"


        val img = DynamicViewVO()
        img.attr = Attr()
        img.style = Style()
        img.attr.viewType = "webImage"
        img.attr.viewValue = "https://gw.alicdn.com/imgextra/i2/O1CN01qwmdAG1nP97JjFpm3_!!6000000005081-2-tps-120-110.png"
        img.style.width = 28
        img.style.height = 28

        val text = DynamicViewVO()
        text.attr = Attr()
        text.style = Style()
        text.attr.viewType = "text"
        text.attr.viewValue = "收起"
        text.style.fontSize = 20
        text.style.fontColor = "#999999"

        jsonArray.add(text)
        jsonArray.add(img)
        dynamicViewVO.attr.viewValue = jsonArray.toJSONString()
        dynamicViewVO.action = Action()
        dynamicViewVO.action.actionType = "custom"
        dynamicViewVO.action.actionValue = "event.header.subTitle.click"
        return dynamicViewVO
    }

    private fun toEmptyView() : DynamicViewVO {
        val dynamicViewVO = DynamicViewVO()
        dynamicViewVO.attr = Attr()
        dynamicViewVO.attr.viewType = "text"
        dynamicViewVO.attr.viewValue = ""
        return dynamicViewVO
    }

    /**
     * Copies the arguments unchanged into event fields. The click handler passes -1 for intArg0
     * when no height is known.
     */
    private fun setExpandStatus(strArg0: String, strArg1: String, intArg0: Int, intArg1: Int) {
        val event = NotifyEvent<Any>("setExtendStatus")
        event.strArg0 = strArg0
        event.strArg1 = strArg1
        event.intArg0 = intArg0
        event.intArg1 = intArg1
        val runtimeContext = getRuntimeContext()
        runtimeContext.layerManager.notifyLayers(event)
    }

    /**
     * The shrink height goes in intArg0 and the expand height in intArg1, with object set to 0.
     */
    private fun setInitHeight(intArg0: Int, intArg1: Int) {
        val event = NotifyEvent<Any>("setInitSpaceHeight")
        event.intArg0 = intArg0
        event.intArg1 = intArg1
        event.`object` = 0
        val runtimeContext = getRuntimeContext()
        runtimeContext.layerManager.notifyLayers(event)
    }

    private fun setFixed() {
        val event = NotifyEvent<Any>("setFixedStatus")
        // The layers read boolArg0 true as the request to fix the height.
        event.boolArg0 = true
        val runtimeContext = getRuntimeContext()
        runtimeContext.layerManager.notifyLayers(event)
    }

    private fun setSubTitle(vo: DynamicViewVO?) {
        // Reaches the header layer's remote interface asynchronously and logs any failure. The
        // disposable is kept so componentWillUnmount can cancel it.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().layerManager).subscribe({
            it.getRemoteInterface<HeaderContract.Interface>(HeaderContract.Interface::class.java).setSubTitle(vo)
        }, {
            MessageLog.e(TAG, it.toString())
        }))
    }

    companion object {
        const val TAG = "ResourceComponent"
        const val NAME = "component.key.base.resource"
    }
}
