/*
 * Builds a tabbed, swipeable operation area from a list of ContainerVO and keeps it in step with
 * later data. A "reload" rebuilds the views under mRoot: a tab row (only for more than one
 * container) and a GestureFrameLayout holding a PointsView and a ViewPager fed by
 * FramePagerAdapter. Tab clicks and page swipes both go through switchTab, which moves the
 * selection and dispatches a tab-click event; gestures on the frame dispatch a scrolled event with
 * the direction. An "update" pushes new resource data into the CellComponents already built,
 * matched by uuid. updateExpandStatus and getSubTitleVO read the adapter, so a reload with data
 * must come first.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

import com.taobao.message.chat.api.component.chat.ChatContract
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.IComponentized
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.MiniBarVO
import com.taobao.message.datasdk.ext.resource.model.ResourceVO
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.operationarea.cell.CellComponent

@ExportComponent(name = FrameComponent.NAME,  preload = true)
class FrameComponent : BaseFrameComponent(), FrameContract.Interface {
    /**
     * Null until a reload with data; the getters below read its adapter.
     */
    private var mVP: ViewPager? = null
    /**
     * Stays null when there is only one container, which also turns switchTab into a no-op.
     */
    private var mTabLinearView: LinearLayout? = null
    private var mGestureFrame: GestureFrameLayout? = null
    private var mPoints: PointsView? = null
    /**
     * Kept from the last reload so that pager and tab indexes can be mapped back to a container
     * code.
     */
    private var mData: List<ContainerVO> = ArrayList()

    companion object {
        const val NAME = "component.mpm.topResource"
        const val MODE_RELOAD: String = "reload"
        const val MODE_UPDATE: String = "update"
    }

    override fun getName(): String {
        return NAME
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun updateImpl(list: List<ContainerVO>, mode: String) {
        // Any mode other than reload or update is ignored.
        if (MODE_RELOAD == mode) {
            mData = list
            // Views are dropped on every reload, so the tabs, frame and pager are always rebuilt
            // from scratch.
            mRoot?.removeAllViews()
            if (!CollectionUtil.isEmpty(mData)) {
                if (mRoot!!.parent != null) {
                    // Both the parent and mRoot are forced to wrap their content, but only when
                    // the parent is not already WRAP_CONTENT.
                    if ((mRoot!!.parent as View).layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        (mRoot!!.parent as View).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        mRoot!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                mVP = ViewPager(runtimeContext!!.context as Context)
                val adapter = FramePagerAdapter(this)
                adapter.setData(mData)
                mVP?.adapter = adapter
                mVP?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        switchTab(position)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })

                // Falls back to page 0 when no container has focusOn; if several do, the last one
                // wins.
                var initIndex = 0
                mTabLinearView = null
                if (mData.size > 1) {
                    mTabLinearView = LinearLayout(runtimeContext!!.context as Context)
                    for ((index, vo) in mData.withIndex()) {
                        val tab =
                            BottomLineText(runtimeContext!!.context as Context, vo.title, Color.RED, Color.BLACK)
                        if (vo.focusOn) {
                            tab.select()
                            initIndex = index
                        } else {
                            tab.unSelect()
                        }
                        // The index is found by matching the clicked view against the row's
                        // children, so it always follows the tab's current position in the row.
                        tab.setOnClickListener {
                            val childCount = mTabLinearView?.childCount!!
                            for (i in 0 until childCount) {
                                val childView = mTabLinearView?.getChildAt(i)
                                if (childView == it) {
                                    switchTab(i)
                                }
                            }
                        }
                        mTabLinearView?.addView(tab)
                        // addView gives a LinearLayout child LinearLayout.LayoutParams, so each
                        // tab gets weight 1 and the tabs share the row width evenly at 40dp high.
                        if (tab.layoutParams is LinearLayout.LayoutParams) {
                            (tab.layoutParams as LinearLayout.LayoutParams).weight = 1f
                            tab.layoutParams.height = DisplayUtil.dip2px(40f)
                        }
                    }
                }

                mGestureFrame = GestureFrameLayout(runtimeContext!!.context as Context)
                mGestureFrame?.setOnGestureInvokeListener { direction: String ->
                    val bubbleEvent =
                        BubbleEvent<Any>(FrameContract.Event.EVENT_TAB_CONTAINER_SCROLLED)
                    bubbleEvent.data = LinkedHashMap()
                    // Guards a null pager or an index outside mData; the event is still dispatched
                    // with the direction, just without subContainerId.
                    try {
                        val index = mVP?.currentItem!!
                        val vo = mData[index]
                        bubbleEvent.data["subContainerId"] = vo.containerCode
                    } catch (e: Exception) {
                        MessageLog.e("AbsComponent", Log.getStackTraceString(e))
                    }

                    bubbleEvent.data["direction"] = direction
                    dispatch(bubbleEvent)
                }
                mPoints = PointsView(runtimeContext!!.context as Context)
                // The indicator is 5dp wide and sits vertically centred at the right edge, with a
                // 2dp right margin and a 15dp top margin.
                val toLayoutParams = DisplayUtil.dip2px(5f)
                val params =
                    FrameLayout.LayoutParams(toLayoutParams, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                params.rightMargin = DisplayUtil.dip2px(2f)
                params.topMargin = DisplayUtil.dip2px(15F)
                mGestureFrame?.addView(mPoints, params)


                mGestureFrame?.addView(
                    mVP, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                // When the tab row exists it goes first, so it sits above the frame inside mRoot.
                if (mTabLinearView != null) {
                    mRoot!!.addView(
                        mTabLinearView,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtil.dip2px(40f)
                        )
                    )
                }
                mRoot!!.addView(
                    mGestureFrame, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                // This is set after the views are attached; when initIndex differs from the
                // current page, the change can reach onPageSelected and so switchTab.
                mVP?.currentItem = initIndex

            } else {
                // With no data, the first IChat found in the parent group is asked to remove mRoot
                // as its input header, after a 100 ms delay on the UI handler.
                if (mRoot!!.parent is ViewGroup) {
                    val parent = this@FrameComponent.parent
                    if (parent is AbsComponentGroup<*>) {
                        val chats =
                            (parent as AbsComponentGroup<*>).getComponentsByClass(ChatContract.IChat::class.java)
                        if (!CollectionUtil.isEmpty(chats)) {
                            val iBottom = chats[0]
                            UIHandler.postDelayed({ iBottom?.removeInputHeader(mRoot, false) }, 100)
                        }
                    }
                }
            }
        } else if (MODE_UPDATE == mode) {
            // Update mode rebuilds nothing: only a CellComponent whose props.resId matches a
            // ResourceVO uuid gets new data, and a match without resData is skipped.
            val iterator: Iterator<Map.Entry<String, IComponentized<*>>> = mComponents.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val value = entry.value
                if (value is CellComponent) {
                    val vo = findResourceVO(value.props.resId, list)
                    if (vo != null) {
                        val resData = vo.resData
                        if (resData != null) {
                            value.update(resData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the exact string "expand" expands; any other value shrinks. Nothing happens before the
     * pager exists.
     */
    fun updateExpandStatus(status: String) {
        val adapter = mVP?.adapter as FramePagerAdapter?
        adapter?.switchFrame(status == "expand")
    }

    /**
     * Returns the first non-null miniBar the adapter met while building cells, or null if none had
     * one.
     */
    fun getSubTitleVO(): MiniBarVO? {
        val adapter = mVP?.adapter as FramePagerAdapter
        return adapter.miniBarVO
    }

    /**
     * Searches containers in list order and only their resourceList, not summaryList, and returns
     * the first uuid match.
     */
    private fun findResourceVO(resId: String?, list: List<ContainerVO>): ResourceVO? {
        for (containerVO in list) {
            if (containerVO.resourceList != null) {
                for (resourceVO in containerVO.resourceList) {
                    if (resourceVO.uuid == resId) {
                        return resourceVO
                    }
                }
            }
        }
        return null
    }

    /**
     * The index must be valid for both mData and the tab row. All tabs are cleared before one is
     * selected, so exactly one tab shows as selected.
     */
    private fun switchTab(index: Int) {
        if (mTabLinearView != null) {
            val childView = mTabLinearView!!.getChildAt(index)
            val vo = mData[index]
            val tabCount = mTabLinearView!!.childCount
            for (i in 0 until tabCount) {
                val tab = mTabLinearView!!.getChildAt(i)
                if (tab is BottomLineText) {
                    (tab as BottomLineText).unSelect()
                }
            }
            if (childView is BottomLineText) {
                (childView as BottomLineText).select()
            }
            mVP?.setCurrentItem(index, true)
            val bubbleEvent = BubbleEvent<Any>(FrameContract.Event.EVENT_TAB_CLICK)
            bubbleEvent.data = LinkedHashMap()
            bubbleEvent.data["subContainerId"] = vo.containerCode
            dispatch(bubbleEvent)
        }
    }

    fun showSideTips(
        subContainerId: String,
        show: Boolean,
        extendStatus: String,
        summaryCount: Int,
        showCount: Int,
        allCount: Int
    ) {

        // The work is posted to the UI handler, so this can be called from any thread; it does
        // nothing before a reload has created the indicator.
        UIHandler.post {
            if (mPoints != null) {
                mPoints?.visibility = if (show) {
                    // Shown and remaining counts are passed: for example, showCount 3 and allCount
                    // 5 give update(3, 2).
                    mPoints!!.update(showCount, allCount - showCount)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
