/*
 * Shows a container's resources as swipeable pages, with a dot indicator laid over the bottom
 * edge. renderImpl builds the view tree once and registers a page-change listener that reports
 * each flip. It then gives the pager an adapter built from the base class's mData set. The insert,
 * delete and update handlers each re-copy the whole of mData into that adapter and redraw the
 * dots. Each page's widget comes from the view-center service and is cached by uuid.
 */
package com.taobao.message.x.decoration.operationarea.dojo

import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.taobao.message.chatv2.viewcenter.IViewCenterService
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.ResourceVO
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.lab.comfrm.render.WidgetInterface
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.uikit.view.CirclePageIndicator
import com.taobao.message.uikit.view.WrapContentHeightViewPager
import java.util.TreeSet

class ResourcePager(
    val ctx: Context,
    val center: IViewCenterService,
    val ops: IResourceLayout.Options? = null
) : BaseResourceLayout(ctx, center, ops) {
    /**
     * Root returned by getView; its height can be pinned through SetHeightFrameLayout, otherwise
     * it measures normally.
     */
    private val mRoot = SetHeightFrameLayout(context)
    private val mVP = WrapContentHeightViewPager(context, 0)
    private val mPageSelect = CirclePageIndicator(context)

    override fun getView(): ViewGroup {
        return mRoot
    }

    override fun onAppear() {

    }

    /**
     * The parent check makes this run only once, so repeated renderImpl calls don't add the pager
     * and indicator again. Android throws if a view that already has a parent is added. The
     * indicator is added second, so the FrameLayout draws it on top of the pager, in an 18dp strip
     * at the bottom.
     */
    private fun addInnerRoot() {
        if (mVP.parent == null) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            mRoot.addView(mVP, params)
            val flParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(18f))
            flParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            mPageSelect.setBackgroundColor(Color.TRANSPARENT)
            mPageSelect.setRadius(DisplayUtil.dip2px(3f).toFloat())
            mPageSelect.setPageColor(Color.parseColor("#CCCCCC"))
            mPageSelect.setFillColor(Color.parseColor("#FF5000"))
            mPageSelect.setPadding(0, DisplayUtil.dip2px(6f), 0, 0)
            mPageSelect.setStrokeWidth(0f)
            // The indicator only shows position: it takes no focus or clicks.
            mPageSelect.isFocusable = false
            mPageSelect.isEnabled = false
            mPageSelect.isClickable = false
            mRoot.addView(mPageSelect, flParams)
        }
    }

    override fun renderImpl(
        vo: ContainerVO,
        bizData: Map<String, Any>?,
        callback: ((IResourceLayout.ResourceEvent) -> Unit)?
    ) {
        addInnerRoot()
        // Reports each selected page with its position and the element at that index in mData's
        // iteration order. elementAtOrNull yields null if the set has fewer elements than that.
        mListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                callback?.invoke(IResourceLayout.ResourceFlipInfo(position, mData.elementAtOrNull(position)))
            }

        }
        mVP.addOnPageChangeListener(mListener!!);
        // The adapter copies mData into its own list, so later set changes reach the pages only
        // through setData.
        mVP.adapter = ResourcePagerAdapter(mData, viewCenterService, callback)
        mPageSelect.setViewPager(mVP)
    }

    /**
     * This and the next two handlers ignore the pair and re-copy all of mData. Before renderImpl
     * the adapter is null and nothing happens.
     */
    override fun deleteResource(deleteVO: Pair<ResourceVO,Int>) {
        val adapter = mVP.adapter
        if (adapter is ResourcePagerAdapter) {
            adapter.setData(mData)
            mPageSelect.notifyDataSetChanged()
        }
    }

    override fun insertResource(insertVO: Pair<ResourceVO,Int>) {
        val adapter = mVP.adapter
        if (adapter is ResourcePagerAdapter) {
            adapter.setData(mData)
            mPageSelect.notifyDataSetChanged()
        }
    }

    override fun updateResource(updateVO: Pair<ResourceVO,Int>) {
        val adapter = mVP.adapter
        if (adapter is ResourcePagerAdapter) {
            adapter.setData(mData)
            mPageSelect.notifyDataSetChanged()
        }
    }

    override fun dispose() {
        mListener?.let {
            mVP.removeOnPageChangeListener(it)
        }
    }

    private var mListener: ViewPager.OnPageChangeListener ? = null;

    inner class ResourcePagerAdapter(
        private val list: TreeSet<ResourceVO>,
        val viewCenterService: IViewCenterService,
        val callback: ((IResourceLayout.ResourceEvent) -> Unit)?
    ) : PagerAdapter(){

        /**
         * Returns the set passed at construction, which can differ from the list the pages
         * currently show after setData.
         */
        fun getList(): TreeSet<ResourceVO> {
            return list
        }

        fun setData(list: TreeSet<ResourceVO>) {
            // The copy follows TreeSet iteration order, so page order is the set's sort order.
            data = ArrayList(list)
            notifyDataSetChanged()
        }

        private var data: ArrayList<ResourceVO> = ArrayList(list)

        /**
         * Keyed by uuid, so an item rebuilt after a refresh reuses its widget instead of creating
         * a new one.
         */
        private val widgetCache: MutableMap<String, WidgetInterface<*>> = mutableMapOf()

        override fun getCount(): Int {
            return data.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        private fun getWidget(vo: ResourceVO): WidgetInterface<*>? {
            var widget: WidgetInterface<*>? = widgetCache[vo.uuid]
            if (widget == null) {
                if (!TextUtils.isEmpty(vo.templateId)) {
                    // templateId must be numeric text, since toInt throws otherwise.
                    widget = viewCenterService.createView(mRoot.context, vo.templateId.toInt())
                    widget?.let {
                        widgetCache[vo.uuid] = it
                    }
                } else {
                    // With no templateId, nothing is cached and the page falls back to an empty
                    // View.
                    MessageLog.e("ResourceFrameRender", "templateId is null: " + JSON.toJSONString(vo))
                }
            }
            return widget
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val vo = data[position]
            var widget = getWidget(vo)
            return if (widget != null) {
                viewCenterService.renderView(widget, vo.resData)
                // measure(0, 0) passes UNSPECIFIED specs, so the reported width and height are the
                // widget's natural size. The last flag is true only for the first page.
                widget.view.measure(0, 0)
                callback?.invoke(IResourceLayout.ResourceRenderInfo(vo.uuid, vo.componentCode, widget.view.measuredWidth, widget.view.measuredHeight, "expand", position == 0))
                // A cached widget's view may still be attached, so it is added only when it has no
                // parent.
                if (widget.view.parent == null && container != null) {
                    container.addView(widget.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                widget.view
            } else {
                View(context)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container!!.removeView(obj as View?)
        }

        /**
         * Overload for the older View-based PagerAdapter signature; it removes only when the
         * container is a ViewGroup.
         */
        override fun destroyItem(container: View, position: Int, obj: Any) {
           if (container is ViewGroup){
               container.removeView(obj as View?)
           }
        }

        /**
         * viewpager刷新问题，当刷新的时候返回POSITION_NONE给viewpager，让它正确刷新。
         */
        override fun getItemPosition(`object`: Any): Int {
            // As a result, every notifyDataSetChanged rebuilds all live pages, so callback
            // receives ResourceRenderInfo again for each of them.
            return POSITION_NONE
        }
    }


}
