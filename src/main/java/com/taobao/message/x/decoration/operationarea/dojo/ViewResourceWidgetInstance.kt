/*
 * Renders an operation area of resources and keeps it in sync with the bound JSON. createView
 * picks a pager or a linear IResourceLayout from the template's "style", and bindData then takes
 * one of three paths. A non-empty targetStatus animates the view's height, a diff triggers a
 * partial render, and otherwise a version-gated full render of the first sub-container runs.
 * Callbacks from the layout come back as dispatched actions or as a stored height, which a later
 * "expand" status uses. createView must run before bindData, and a full render needs identifier to
 * have been set.
 */
package com.taobao.message.x.decoration.operationarea.dojo

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chatv2.viewcenter.IViewCenterService
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.ResourceModelDiff
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.render.RenderError
import com.taobao.message.lab.comfrm.render.RenderResult
import com.taobao.message.lab.comfrm.render.RenderTemplate
import com.taobao.message.lab.comfrm.render.WidgetInstance
import com.taobao.message.lab.comfrm.support.UserIdentifier

class ViewResourceWidgetInstance : WidgetInstance<JSONObject?>(), UserIdentifier {

    /**
     * Version of the last full render; mHasVersion tells "never rendered" apart from a real
     * version 0.
     */
    private var mCurVersion = 0
    private var mHasVersion = false
    /**
     * Chosen once in createView; every bind path and dispose go through it, so nothing may call
     * them before createView.
     */
    private lateinit var mRender: IResourceLayout

    private lateinit var mRootView: ViewGroup
    /**
     * Last applied target status, null until one is applied; a repeat of it is ignored.
     */
    var mStatus: String? = null
    /**
     * Set when renderData has defaultExpand "1"; cleared after the first finished render
     * dispatches minibarClickAction, so the automatic expand happens at most once per instance.
     */
    var mDefaultExpand: Boolean = false
    /**
     * A value of -1 means no render has reported a height yet, and "expand" is refused until one
     * does.
     */
    var mExpandHeight: Int = -1

    override fun createView(context: Context, renderTemplate: RenderTemplate<JSONObject?>): View {
        var style = "linear"
        // With no renderData or no "style" key the style stays "linear", and any value other than
        // "banner" also gives the linear layout.
        if (renderTemplate.renderData != null && renderTemplate.renderData!!.containsKey("style")) {
            style = ValueUtil.getString(renderTemplate.renderData, "style")
        }
        if (renderTemplate.renderData != null && renderTemplate.renderData!!.containsKey("defaultExpand")) {
            mDefaultExpand = ValueUtil.getString(renderTemplate.renderData, "defaultExpand") == "1"
        }
        if ("banner" == style) {
            // The cast requires renderContext to hold an IViewCenterService under
            // "viewCenterService".
            mRender = ResourcePager(context, renderContext.get("viewCenterService") as IViewCenterService)
        } else {
            mRender = ResourceLinear(context, renderContext.get("viewCenterService") as IViewCenterService)
        }
        mRootView = mRender.getView()
        return mRootView
    }

    override fun bindData(serializable: JSONObject?, actionDispatcher: ActionDispatcher) {
        if (serializable != null) {
            // Visibility is applied on every non-null bind, status-only binds included.
            processVisibility(serializable)
            val operationArea = serializable.getJSONObject("operationArea")
            val diff = serializable.getObject("diff", ResourceModelDiff::class.java)
            val targetStatus = serializable.getString("targetStatus")
            // A non-empty targetStatus takes priority, and operationArea and diff are ignored in
            // that bind.
            if (TextUtils.isEmpty(targetStatus)) {
                if (diff != null) {
                    // A diff updates the current layout in place and leaves mCurVersion untouched.
                    mRender.partRender(diff, null)
                } else {
                    if (operationArea == null) {
                        mRenderResult = RenderResult()
                        MessageLog.e(TAG, "lack operationArea, bind fail")
                        return
                    }
                    val version = operationArea.getIntValue("version")
                    // Example: binding version 3 and then version 3 again makes the second call
                    // log and return, keeping the first render; version 4 would render again.
                    if (mHasVersion && version == mCurVersion) {
                        MessageLog.e(TAG, "unnecessary refresh")
                        return
                    }
                    mCurVersion = version
                    mHasVersion = true
                    val subContainerList = operationArea.getJSONArray("subContainerList")
                    if (!CollectionUtil.isEmpty(subContainerList)) {
                        // Only the first sub-container is rendered; any others in the list are
                        // ignored.
                        val containerVO = subContainerList.getObject(0, ContainerVO::class.java)
                        if (null == containerVO || CollectionUtil.isEmpty(containerVO.resourceList)) {
                            // A missing container or an empty resourceList is reported as error
                            // "102".
                            mRenderResult = RenderResult(RenderError("102", "lack resourceList, bind fail"))
                            MessageLog.e(TAG, "lack resourceList, bind fail")
                            return
                        }
                        // The optional keys are copied only when present, while identifier is
                        // always added; identifier is lateinit, so reading it before identifier()
                        // is called throws.
                        val expData = HashMap<String, String>()
                        if (serializable.containsKey("bizType")) {
                            expData["bizType"] = serializable.getString("bizType")
                        }
                        if (serializable.containsKey("targetId")) {
                            expData["targetId"] = serializable.getString("targetId")
                        }
                        if (serializable.containsKey("spmb")) {
                            expData["spmb"] = serializable.getString("spmb")
                        }
                        expData["identifier"] = identifier
                        val type = operationArea.getString("type")
                        // The callback handles two kinds of info: a flip index goes out as
                        // resourceBannerFlipAction, and render info records the height.
                        mRender.render(containerVO, type, expData
                        ) { target ->
                            if (target is IResourceLayout.ResourceFlipInfo) {
                                val map = mapOf("index" to target.index)
                                val action = Action.Build("resourceBannerFlipAction")
                                        .data(map).build()
                                actionDispatcher.dispatch(action)
                            } else if (target is IResourceLayout.ResourceRenderInfo) {
                                // The height is stored on every render report, even unfinished
                                // ones, so "expand" uses the latest size.
                                mExpandHeight = target.height
                                if (mDefaultExpand) {
                                    if(target.isFinish) {
                                        mDefaultExpand = false
                                        actionDispatcher.dispatch(Action.Build("minibarClickAction").build())
                                    }
                                }
                            }
                        }
                        // onAppear is called only after a successful full render.
                        mRender.onAppear()
                        mRenderResult = RenderResult()
                        return
                    }
                    // An empty subContainerList yields a result with no error, unlike the missing
                    // resourceList case above.
                    mRenderResult = RenderResult()
                    MessageLog.e(TAG, "lack subContainerList, bind fail")
                }
            } else {
                // Status changes never re-render content; they only change height.
                updateExpandStatus(targetStatus, actionDispatcher)
            }
            return
        }
        mRenderResult = RenderResult(RenderError("102", "lack serializable, bind fail"))
        MessageLog.e(TAG, "lack serializable, bind fail")
    }

    private fun updateExpandStatus(targetStatus: String?, dispatcher: ActionDispatcher) {
        // The view comes from the layout rather than mRootView, though createView sets both from
        // the same getView call.
        val view = mRender.getView()
        // Repeating the current status is a no-op, and the status is only recorded once the view
        // has layout params (and, for "expand", a reported height), so it can be applied again later.
        if (mStatus != targetStatus && view.layoutParams != null && !(targetStatus == "expand" && mExpandHeight < 0)) {
            mStatus = targetStatus
            when (targetStatus) {
                "expand" -> {
                    // This branch is reached only after a render has reported a height.
                    resizeHeight(view, mExpandHeight, 400, dispatcher)
                }
                "full" -> {
                    // "full" collapses the area to height 0; any other status is recorded without
                    // resizing.
                    resizeHeight(view, 0, 400, dispatcher)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The start height is the explicit layout height when it is non-negative, otherwise the
     * measured height, because MATCH_PARENT and WRAP_CONTENT are negative constants. Example:
     * layout height 300 animating to 0 over 400 ms sets 300 down to 0 frame by frame. With a
     * positive duration a negative newHeight does nothing, and each animation frame dispatches
     * NativeFrameSizeChanged.
     */
    private fun resizeHeight(target: View?, newHeight: Int, duration: Int, dispatcher: ActionDispatcher) {
        if (target != null) {
            if (duration > 0) {
                if (newHeight >= 0) {
                    val top: Int = if (target.layoutParams != null && target.layoutParams.height >= 0) {
                        target.layoutParams.height
                    } else {
                        target.height
                    }
                    val valueAnimator = ValueAnimator.ofInt(top, newHeight)
                    valueAnimator.duration = duration.toLong()
                    valueAnimator.addUpdateListener {
                        // The height changes only for SetHeightFrameLayout; other views still
                        // dispatch the size action every frame.
                        if(target is SetHeightFrameLayout) {
                            target.setHeight(it.animatedValue as Int)
                        }
                        val action = Action.Build("NativeFrameSizeChanged").build()
                        dispatcher.dispatch(action)
                    }
                    valueAnimator.start()
                }
            } else {
                // No animation: apply the height at once
                if (newHeight >= 0 && target is SetHeightFrameLayout) {
                    target.setHeight(newHeight)
                }

                // This dispatch happens even when no height was set.
                val action = Action.Build("NativeFrameSizeChanged").build()
                dispatcher.dispatch(action)
            }
        }
    }

    override fun dispose() {
        super.dispose()
        // The superclass is disposed first, then the layout.
        mRender.dispose()
    }

    private var mRenderResult: RenderResult? = null
    private lateinit var identifier: String
    override fun getRenderResult(): RenderResult {
        // An empty result is returned if read before bindData has set one; the version-skip and
        // diff paths return without setting one.
        return mRenderResult ?: RenderResult()
    }

    override fun identifier(s: String) {
        this.identifier = s
    }

    /**
     * Only an exact "gone" hides the root; a missing or any other value makes it visible, and
     * mRootView must already exist from createView.
     */
    private fun processVisibility(data: JSONObject?) {
        var visibility = "gone"
        if (TextUtils.equals(data?.getString("visibility"), visibility)) {
            mRootView.visibility = View.GONE
        } else {
            mRootView.visibility = View.VISIBLE
        }

    }

    companion object {
        /**
         * Tag used for every log line this widget writes.
         */
        private const val TAG = "ResourceWidgetNode"
    }
}
