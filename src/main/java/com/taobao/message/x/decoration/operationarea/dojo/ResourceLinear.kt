package com.taobao.message.x.decoration.operationarea.dojo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.taobao.message.chatv2.viewcenter.IViewCenterService
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.ResourceVO

/**
 * The "linear" resource layout: the resources' widgets side by side in a row that scrolls
 * sideways, in the order of the layout's data (by weight). Each change lays the row out again
 * from that data; widgets are kept by uuid, so a resource's view is made once.
 */
class ResourceLinear(
    ctx: Context,
    center: IViewCenterService,
    ops: IResourceLayout.Options? = null
) : BaseResourceLayout(ctx, center, ops) {
    private val mRoot = SetHeightFrameLayout(context)
    private val mRow = LinearLayout(context)
    private var mCallback: ((IResourceLayout.ResourceEvent) -> Unit)? = null

    init {
        val scroll = HorizontalScrollView(context)
        scroll.isHorizontalScrollBarEnabled = false
        scroll.addView(mRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mRoot.addView(scroll, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun getView(): ViewGroup = mRoot

    override fun onAppear() {
    }

    override fun renderImpl(vo: ContainerVO, ext: Map<String, Any>?, callback: ((IResourceLayout.ResourceEvent) -> Unit)?) {
        mCallback = callback
        layoutRow()
    }

    override fun insertResource(pair: Pair<ResourceVO, Int>) = layoutRow()

    override fun updateResource(pair: Pair<ResourceVO, Int>) = layoutRow()

    override fun deleteResource(pair: Pair<ResourceVO, Int>) = layoutRow()

    override fun dispose() {
        mRow.removeAllViews()
        mCallback = null
    }

    /** Each shown resource reports its widget's size; the last one reports the render finished. */
    private fun layoutRow() {
        mRow.removeAllViews()
        val shown = ArrayList<Pair<ResourceVO, View>>()
        mData.forEachIndexed { index, vo ->
            val widget = getWidget(vo) ?: return@forEachIndexed
            viewCenterService.renderView(widget, vo.resData)
            val view = widget.view ?: return@forEachIndexed
            (view.parent as? ViewGroup)?.removeView(view)
            mRow.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            view.measure(0, 0)
            shown.add(vo to view)
        }
        shown.forEachIndexed { index, (vo, view) ->
            mCallback?.invoke(IResourceLayout.ResourceRenderInfo(vo.uuid, vo.componentCode, view.measuredWidth, view.measuredHeight, "expand", index == shown.size - 1))
        }
    }
}
