/*
 * Abstract view side of the message flow, a BaseReactView over MessageFlowContract.State whose
 * every member is abstract, so all behaviour lives in subclasses. It groups header, footer and
 * mask views and listener registration on the underlying RecyclerView. It also covers display
 * settings such as reversal, time merging, backgrounds and over-scroll, plus multi-choice and
 * forward modes. Scrolling, visible-position queries, jump-to-bottom and new-message prompts, and
 * adapter-style change notifications complete it. Add and remove methods come in matching pairs
 * taking the same argument type.
 */
package com.taobao.message.chat.component.messageflow.base;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uikit.widget.overscroll.OverScrollBounceConfig;

import java.util.List;

public abstract class AbMessageFlowView extends BaseReactView<MessageFlowContract.State> {

    public abstract void addHeaderView(View headerView);

    public abstract void addFooterView(View headerView);

    public abstract void addFixedHeaderView(View headerView);

    public abstract void removeHeaderView(View headerView);

    public abstract void removeFooterView(View headerView);

    public abstract void removeFixedHeaderView(View headerView);

    public abstract int getHeaderViewsCount();

    public abstract void setVerticalScrollBarEnabled(boolean enable);

    public abstract void addBottomMaskView(View maskContainer,int offsetBottom);

    public abstract View findViewByPosition(int position);

    public abstract void addTopMaskView(View maskContainer);

    public abstract void removeTopMaskView(View maskContainer);

    public abstract void removeBottomMaskView(View maskContainer);

    public abstract int getFooterViewsCount();

    /**
     * These take RecyclerView listener types directly, so callers hook into recycling and
     * scrolling through this class rather than a RecyclerView reference.
     */
    public abstract void addRecycleListener(RecyclerView.RecyclerListener listener);

    /**
     * 详见{@link #addRecycleListener(RecyclerView.RecyclerListener)}
     * @param listener
     */
    public abstract void removeRecycleListener(RecyclerView.RecyclerListener listener);

    public abstract void addScrollListener(RecyclerView.OnScrollListener scrollListener);

    public abstract void removeScrollListener(RecyclerView.OnScrollListener scrollListener);

    public abstract void setReversed(boolean reversed);

    public abstract boolean isReversed();

    public abstract boolean getShowTimeFlag();

    public abstract boolean getForwardFlag();

    public abstract void setData(List<MessageVO> data);

    public abstract void setMergeTimeInterval(long timeInterval);

    public abstract void setBackgroundImage(String url);

    public abstract void setForegroundImage(String url);

    public abstract void setOverScroll(boolean enable);

    /**
     * Marked Nullable, so implementations must accept null for the bounce config.
     */
    public abstract void setOverScrollBounceConfig(@Nullable OverScrollBounceConfig config);


    public abstract boolean canScrollVertically(int direction);

    public abstract void shimmerItemByPosition(int position, int duration);

    public abstract void enableMergeTimeInterval(boolean mergeTimeInterval);

    public abstract boolean isEnableMergeTimeInterval();

    public abstract long getMergeTimeInterval();

    public abstract void enableImmersiveSendTime(boolean flag);

    public abstract boolean isImmersiveSendTime();

    public abstract boolean isMultiChoiceMode();

    /**
     * One boolean both enters and leaves multi-choice mode, as showOrHideForward does for the
     * forward option.
     */
    public abstract void enterMultiChoiceMode(boolean showOrHide);

    public abstract void showOrHideForward(boolean isShow);

    public abstract void clearFocus();

    public abstract void setBackgroundColor(@ColorInt int backgroundColor);

    public abstract void showMessageTime();

    public abstract void hideMessageTime();

    public abstract void showDivideLine(boolean show);

    public abstract void loadMoreAnimation(boolean load);

    public abstract void scrollToBottom();

    public abstract void smoothScrollToPosition(int position);

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract View getFirstVisibleView();

    public abstract View getLastVisibleView();

    public abstract void hideGotoChatBottomView();

    public abstract void showGotoChatBottomView(int unReadCount);

    public abstract void hideGotoNewMsgTopView();

    public abstract void showGotoNewMsgTopView(String text);

    /**
     * Overloaded: the other form takes prompt text, this one an unread count.
     */
    public abstract void showGotoNewMsgTopView(int unReadCount);

    public abstract void showEmptyView();

    public abstract void scrollToPositionWithOffset(int position, int offset);

    public abstract void setScrollToPositionAlignment(String alignment);

    public abstract void notifyDataSetChanged();

    /**
     * Shaped like RecyclerView.Adapter notifications, a start position plus count with a raw
     * payload list; notifyItemRangeMoved takes only from and to positions.
     */
    public abstract void notifyItemRangeChanged(int positionStart, int itemCount, List payloads);

    public abstract void notifyItemRangeMoved(int fromPosition, int toPosition);

    public abstract void notifyAllRangeChanged();

    /**
     * notifyAddMessageNew and notifyRemoveMessage take a position and an item count, while
     * notifyAddMessageOld takes a position and an animation flag instead of a count.
     */
    public abstract void notifyAddMessageNew(int insertPosition,int itemCount);

    public abstract void notifyAddMessageOld(int insertPosition,boolean showAnimation);

    public abstract void notifyRemoveMessage(int insertPosition,int itemCount);

    public abstract void setOnComponentCreatedListener(OnComponentCreatedListener listener);

    public abstract void setGetItemNameLisenter(IGetItemNameListener listener);

    /**
     * Declared with the same int-key signature as View.getTag(int) and View.setTag(int, Object).
     */
    public abstract Object getTag(int key);

    public abstract void setTag(int key, Object tag);



}
