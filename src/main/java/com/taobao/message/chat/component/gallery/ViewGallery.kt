/*
 * Shows image items grouped in sections as a four-column grid inside a frame, and lays an
 * empty-state panel over the grid when needed. createView builds the frame, the grid, the adapter
 * and a scroll listener. render shows or hides the empty panel from the state's "state" string.
 * List changes arrive through getListPropertyBridge on the main thread, and onListChanged turns
 * them into adapter notifications. Events from the adapter and from scrolling are sent upward
 * through dispatch. createView must run before render, onListChanged or scrollToBottom, since
 * those force-unwrap the views it creates.
 */
package com.taobao.message.chat.component.gallery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import com.taobao.message.chat.R
import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.chat.component.gallery.sectionadapter.SectionedSpanSizeLookup
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.container.common.custom.appfrm.QuickHandlerScheduler
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.IEventHandler
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.uikit.extend.component.TBErrorView
import com.taobao.uikit.extend.feature.view.TUrlImageView
import com.taobao.uikit.feature.view.TRecyclerView

class ViewGallery(props: ContractGallery.Props) : BaseReactView<ContractGallery.State>(), IViewGallery {
    private var mErrorView: TBErrorView? = null
    private var mView: android.widget.FrameLayout? = null
    private var mRecyclerView: TRecyclerView? = null
    private var mPictureAdapter: PictureAdapter? = null
    private var mGridLayoutManager: android.support.v7.widget.GridLayoutManager? = null
    /**
     * Placeholder drawable id handed to the adapter in createView, so it must be settled by init
     * before the view is built.
     */
    private var mImageDefaultResId: Int = 0
    /**
     * Runs work on the main looper, so adapter notifications coming from the list stream happen on
     * the UI thread.
     */
    internal val mMainScheduler = QuickHandlerScheduler(android.os.Handler(android.os.Looper.getMainLooper()))

    init {
        // A zero id in props counts as unset and falls back to the bundled default image.
        this.mImageDefaultResId = if (props.imageDefaultRedId != 0) props.imageDefaultRedId else R.drawable.aliwx_default_image
    }


    override fun createView(openContext: RuntimeContext, containerView: ViewGroup?): View? {
        mView = android.widget.FrameLayout(openContext.context as Context)
        mRecyclerView = TRecyclerView(openContext.context as Context)
        mView!!.addView(mRecyclerView, android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT))
        mGridLayoutManager = GridLayoutManager(openContext.context as Context, SPAN_COUNT)
        mRecyclerView!!.layoutManager = mGridLayoutManager
        mPictureAdapter = PictureAdapter()
        mPictureAdapter!!.setImageDefaultResId(mImageDefaultResId)
        // Bubble events raised by the adapter are passed to this view's dispatch, so they travel
        // upward by the same path as the view's own scroll events.
        mPictureAdapter!!.setEventHandler(object : IEventHandler {
            override fun handleEvent(event: BubbleEvent<*>): Boolean {
                return dispatch(event)
            }
        })
        // The span size lookup is built from the adapter and the layout manager, so how many of
        // the SPAN_COUNT columns an item fills depends on the adapter's section data.
        mGridLayoutManager!!.spanSizeLookup = SectionedSpanSizeLookup(mPictureAdapter!!, mGridLayoutManager!!)
        mRecyclerView!!.adapter = mPictureAdapter
        mRecyclerView!!.addItemDecoration(GridItemDecoration())
        mRecyclerView!!.addOnScrollListener(object : android.support.v7.widget.RecyclerView.OnScrollListener() {
            // Holds whether the latest onScrolled call had a positive dy, meaning the content
            // moved toward later items.
            private var isScrollUp: Boolean = false


            override fun onScrolled(recyclerView: android.support.v7.widget.RecyclerView, dx: Int, dy: Int) {
                isScrollUp = dy > 0
            }


            override fun onScrollStateChanged(recyclerView: android.support.v7.widget.RecyclerView, newState: Int) {
                if (newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    // Asks for more content only when scrolling stopped after a move toward the
                    // start and the first adapter item after the headers sits at the top. For
                    // example, with no headers, firstVisiblePosition must be 0.
                    if (!isScrollUp && firstVisiblePosition == mRecyclerView!!.headerViewsCount) {
                        val event = BubbleEvent<Any>("event.message.gallery.pull.down.load")
                        this@ViewGallery.dispatch(event)
                    }
                    // Sent on every idle state, whatever the scroll direction and whether or not a
                    // load was requested.
                    val bubbleEvent = BubbleEvent<Any>("event.message.msgflow.listScrollIdle")
                    this@ViewGallery.dispatch(bubbleEvent)
                }
            }
        })
        return mView
    }

    private val firstVisiblePosition: Int
        get() {
            // Takes the attached child at index headerViewsCount and returns its adapter position,
            // so the result reflects the visible top of the list rather than a stored value.
            val child = mRecyclerView!!.getChildAt(mRecyclerView!!.headerViewsCount)
            return mRecyclerView!!.getChildAdapterPosition(child)
        }


    override fun render(view: View, state: ContractGallery.State) {
        // The empty panel is created the first time the state is "empty" and reused after that.
        if (("empty" == state.state)) {
            if (mErrorView == null) {
                mErrorView = TBErrorView(view.context)
                mView!!.addView(mErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                mErrorView!!.status = TBErrorView.Status.STATUS_EMPTY
            }
            // The icon, subtitle and title are reset on every empty render, not only when the
            // panel is created.
            val tUrlImageView = mErrorView!!.findViewById<TUrlImageView>(R.id.uik_error_icon)
            tUrlImageView.visibility = android.widget.FrameLayout.GONE
            mErrorView!!.status = TBErrorView.Status.STATUS_EMPTY
            mErrorView!!.setSubTitle(" ")
            mErrorView!!.title = "暂无内容"
            mErrorView!!.visibility = android.widget.FrameLayout.VISIBLE
        } else {
            // In any other state, the panel is hidden if it exists. If it is still null, it was
            // never shown, so there is nothing to hide.
            mErrorView?.visibility = android.widget.FrameLayout.GONE
        }
    }

    override fun getListPropertyBridge(): BaseReactView.ObservableBridge<MapChangedEvent<String, ListChangedEvent<*>>> {
        // Only changes under the "categorylist" key pass the filter. Each one is unwrapped to its
        // ListChangedEvent and applied on the main scheduler.
        return BaseReactView.ObservableBridge<MapChangedEvent<String, ListChangedEvent<*>>> { upstream ->
            upstream
                    .observeOn(mMainScheduler)
                    .filter { x -> "categorylist" == x.key }
                    .map { x -> x.map[x.key] as ListChangedEvent<*> }
                    .subscribe { change -> onListChanged(change) }
        }
    }

    internal fun onListChanged(change: ListChangedEvent<*>) {
        // Adapter positions count the header views first, so list indices are shifted by
        // headerCount. For example, an insert at from = 3 with one header notifies position 4.
        val headerCount = mRecyclerView!!.headerViewsCount
        when (change.type) {
            // inserted
            0 -> mPictureAdapter!!.notifyItemRangeInserted(change.from + headerCount, change.count)

            // moved
            1 -> mPictureAdapter!!.notifyItemMoved(change.from + headerCount, change.to + headerCount)

            // changed
            2 -> mPictureAdapter!!.notifyDataSetChanged()

            // removed
            3 -> mPictureAdapter!!.notifyItemRangeRemoved(change.from + headerCount, change.count)

            // whole list replaced
            4 -> {

                // Type 4 swaps the whole data list in the adapter and then refreshes every item.
                mPictureAdapter!!.setData(change.list as MutableList<SectionItem<ImageItem>>)
                mPictureAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun scrollToBottom() {
        // The last index comes from the recycler's totalCount.
        val index = mRecyclerView!!.totalCount - 1
        // A negative offset places that item's start 2000 px above the top edge, so the list
        // scrolls as far toward the end as the layout allows.
        scrollToPositionWithOffset(index, -2000)
    }

    private fun scrollToPositionWithOffset(position: Int, offset: Int) {
        mGridLayoutManager!!.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Adds spacing around each grid cell.
     */
    private class GridItemDecoration : android.support.v7.widget.RecyclerView.ItemDecoration() {


        override fun onDraw(c: Canvas, parent: android.support.v7.widget.RecyclerView, state: android.support.v7.widget.RecyclerView.State) {
            super.onDraw(c, parent, state)
        }


        override fun onDrawOver(c: Canvas, parent: android.support.v7.widget.RecyclerView, state: android.support.v7.widget.RecyclerView.State) {
            super.onDrawOver(c, parent, state)
        }


        override fun getItemOffsets(outRect: Rect, view: View, parent: android.support.v7.widget.RecyclerView, state: android.support.v7.widget.RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val params = view.layoutParams as android.support.v7.widget.RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            // The column is the layout position modulo 4. For example, position 6 gives column 2,
            // which gets half padding on every side.
            val column = position % SPAN_COUNT
            // Outer columns get full padding on their outer side and half on their inner side. Two
            // neighbouring cells each give half, so inner gaps total PADDING_PX, the same as the
            // outer edges.
            if (column == 0) {
                //first
                outRect.left = PADDING_PX
                outRect.right = PADDING_PX / 2
                outRect.top = PADDING_PX / 2
                outRect.bottom = PADDING_PX / 2
            } else if (column == 3) {
                //last
                outRect.left = PADDING_PX / 2
                outRect.right = PADDING_PX
                outRect.top = PADDING_PX / 2
                outRect.bottom = PADDING_PX / 2
            } else {
                outRect.left = PADDING_PX / 2
                outRect.right = PADDING_PX / 2
                outRect.top = PADDING_PX / 2
                outRect.bottom = PADDING_PX / 2
            }
        }
    }

    companion object {
        private val SPAN_COUNT = 4
        /**
         * 2 dp converted to pixels once, when the companion object is initialized.
         */
        private val PADDING_PX = DisplayUtil.dip2px(2f)
    }
}
