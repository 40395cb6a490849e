/*
 * A horizontal LinearLayoutManager that, when the adapter holds one to four items, splits a fixed
 * width evenly among the children that have a measured width, instead of sizing each child by its
 * own measurement. setMeasuredDimension stores that width in mTotalSpace, and layoutChunk reads
 * whatever value was last stored, which starts at 0. Larger adapters and vertical orientation use
 * the inherited layout. Being in this package lets the class override the package-private
 * layoutChunk and read LayoutState fields.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;

public class HeaderLayoutManager extends LinearLayoutManager {

    private static final String TAG = "HeaderLayoutManager";
    private final Context mContext;
    private int mTotalSpace = 0;
    /**
     * Multiplier applied to the category_head_padding dimension when reserving horizontal space;
     * defaults to 4.
     */
    private int paddingSize = 4;

    public HeaderLayoutManager(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);

        // Example: a screen width of 1080, no padding, a 12px dimension and paddingSize 4 give
        // 1080 - 48 = 1032. A non-positive result keeps the previous mTotalSpace.
        int totalSpace = DisplayUtil.getScreenWidth() - getPaddingRight() - getPaddingLeft() - (int)(mContext.getResources().getDimension(R.dimen.category_head_padding)*paddingSize);
        if (totalSpace > 0) {
            mTotalSpace = totalSpace;
        }
        LocalLog.d(TAG,"mTotalSpace",mTotalSpace);
    }

    public void setPaddingSize(int paddingSize){
        this.paddingSize = paddingSize;
    }

    @Override
    void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state,
                     LayoutState layoutState, LayoutChunkResult result) {
        // Unlike the inherited version, which places one view per call, this branch drains every
        // remaining item in a single call.
        if (state.getItemCount() <= 4 && state.getItemCount() > 0 && getOrientation() == HORIZONTAL){
            LocalLog.d(TAG,"layoutChunk",state.getItemCount());

            ArrayList<Pair<Boolean, View>> views = new ArrayList<>(4);

            int hasWidthCount = 0;
            while (layoutState.hasMore(state)) {
                // Create a view and add it to the RecyclerView
                final View view = layoutState.next(recycler);
                // A non-null scrap list means a predictive pass for disappearing views, so those
                // views are added as disappearing. The direction and reverse flags decide whether
                // a view is appended or inserted at index 0.
                if(layoutState.mScrapList == null) {
                    if (mShouldReverseLayout == (layoutState.mLayoutDirection == LayoutState.LAYOUT_START)) {
                        addView(view);
                    } else {
                        addView(view, 0);
                    }
                } else {
                    if (mShouldReverseLayout == (layoutState.mLayoutDirection == LayoutState.LAYOUT_START)) {
                        addDisappearingView(view);
                    } else {
                        addDisappearingView(view, 0);
                    }
                }
                // Measure the view with margins
                measureChildWithMargins(view, 0, 0);

                // Only visible views with a positive measured width share the space; the others
                // are still laid out but get zero width.
                if (view.getVisibility() != View.GONE && view.getMeasuredWidth() > 0) {
                    hasWidthCount ++;
                    views.add(new Pair<>(true, view));
                } else {
                    views.add(new Pair<>(false, view));
                }
            }

            // With nothing to share the width, this falls back to the default chunk layout. Any
            // Throwable from it is logged and counted rather than rethrown.
            if (hasWidthCount <= 0 || views.size() == 0) {
                MessageLog.e(TAG,"hasWidthCount|"+hasWidthCount+"|viewsize|"+views.size()+"|itemCount|"+state.getItemCount());
                try {
                    super.layoutChunk(recycler, state, layoutState, result);
                } catch (Throwable e){
                    MessageLog.e(TAG,e.toString());
                    MsgMonitor.commitCount("MessagePlatform","headerLayoutChunkCrash",1.0);
                }

                return;
            }

            // Example: mTotalSpace 1000 with 3 of 4 views visible gives 333 each. Integer division
            // leaves up to hasWidthCount - 1 pixels unused.
            int sizePItem = mTotalSpace / hasWidthCount;

            int consumedSpace = 0;

            LocalLog.d(TAG,"sizePItem",sizePItem);

            int offset = layoutState.mOffset;
            for (Pair<Boolean, View> pairView : views) {

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) pairView.second.getLayoutParams();

                int spaceItem = 0;
                int left, top, right, bottom;
                if (pairView.first) {
                    spaceItem = sizePItem;
                    consumedSpace += spaceItem;
                }
                top = getPaddingTop();
                bottom = top + mOrientationHelper.getDecoratedMeasurementInOther(pairView.second);
                // When laying out toward the start, the offset walks leftward and each view's
                // right edge is the previous left. Otherwise it walks rightward.
                if (layoutState.mLayoutDirection == LayoutState.LAYOUT_START) {
                    right = offset;
                    if (pairView.first) {
                        offset -= spaceItem;
                    }
                    left = offset;
                } else {
                    left = offset;
                    if (pairView.first) {
                        offset += spaceItem;
                    }
                    right = offset;
                }
                // We calculate everything with View's bounding box (which includes decor and margins)
                // To calculate correct layout position, we subtract margins.
                layoutDecoratedWithMargins(pairView.second, left, top, right, bottom);
                LocalLog.d(TAG, "laid out child at position " + getPosition(pairView.second) + ", with l:"
                        + (left + lp.leftMargin) + ", t:" + (top + lp.topMargin) + ", r:" + (right - lp.rightMargin)
                        + ", b:" + (bottom - lp.bottomMargin));
                // Consume the available space if the view is not removed OR changed
                if (lp.isItemRemoved() || lp.isItemChanged()) {
                    // Removed or changed items must not count against the remaining fill space
                    // during predictive layout.
                    result.mIgnoreConsumed = true;
                }
                // This flag is overwritten on each pass, so it ends up holding the last view's
                // focusability.
                result.mFocusable = pairView.second.hasFocusable();
            }
            // Consumed space equals sizePItem times hasWidthCount, for example 999 in the case
            // above.
            result.mConsumed = consumedSpace;

            LocalLog.d(TAG,"mConsumed",result.mConsumed);
        } else {
            super.layoutChunk(recycler, state, layoutState, result);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException during layout is logged and swallowed, so the pass ends
        // without crashing and without rethrowing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MessageLog.e(TAG,e.toString());
            e.printStackTrace();
        }
    }
}
