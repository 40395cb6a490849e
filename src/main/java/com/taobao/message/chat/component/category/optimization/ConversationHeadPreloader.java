/*
 * Prefetches conversation head images beyond the visible rows of a list, in the direction the user
 * scrolls. Window callbacks from ConversationRecyclerViewPreloadListener pick a start position and
 * a direction. The two-step preload turns these into an index range of at most maxPreload rows,
 * and preloadItem asks ConversationHeadOptimizationHelper for each row's image. lastStart and
 * lastEnd keep the previous range, so the next range in the same direction begins past the rows
 * just requested. Every returned ticket sits in queue until a fling or a change of direction
 * cancels them all.
 */
package com.taobao.message.chat.component.category.optimization;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.kit.util.Env;
import com.taobao.phenix.intf.PhenixTicket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ConversationHeadPreloader implements ConversationRecyclerViewPreloadListener.OnScrollListener {

    private static final String TAG = "ConversationHeadPreloader";
    private final int maxPreload;
    private int lastStart;
    private int lastEnd;
    private int lastFirstVisible = -1;
    private int totalItemCount;
    /**
     * Direction of the last preload: true for downward (rising positions), false for upward.
     */
    private boolean isIncreasing = true;
    private Set<String> successSet = new HashSet<>();

    private ArrayList<PhenixTicket> queue;
    private PreloadModelProvider preloadModelProvider;

    /**
     * 默认构造器
     *
     * @param maxPreload           maxPreload
     * @param preloadModelProvider preloadModelProvider
     */
    public ConversationHeadPreloader(int maxPreload, PreloadModelProvider preloadModelProvider) {
        this.maxPreload = maxPreload;
        this.preloadModelProvider = preloadModelProvider;
        queue = new ArrayList<>(maxPreload);

    }

    @Override
    public void onFirstLoaded(RecyclerView recyclerView, int firstVisibleItemPos, int visibleItemCount, int totalItemCount, boolean firstLoaded) {
        if (firstLoaded) {
            this.totalItemCount = totalItemCount;
            // Starts at the row just after the visible window and runs forward.
            preload(firstVisibleItemPos + visibleItemCount, true, false);
            lastFirstVisible = firstVisibleItemPos;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public boolean onScrollStateChanged(RecyclerView recyclerView, int firstVisibleItemPos, int visibleItemCount, int totalItemCount, int newState) {
        // A fling cancels pending fetches and returns false, so the listener keeps its old cached
        // window and compares the next state change against that.
        if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
            cancelAll();
            return false;
        }
        this.totalItemCount = totalItemCount;
        // Near the end of the data, preloads backward from the first visible row with isEnd set,
        // so the range reaches right up to that row regardless of lastStart.
        if (preloadModelProvider.isEnd(firstVisibleItemPos + visibleItemCount)) {
            preload(firstVisibleItemPos, false, true);
        } else if (firstVisibleItemPos > lastFirstVisible) {
            preload(firstVisibleItemPos + visibleItemCount, true, false);
        } else if (firstVisibleItemPos < lastFirstVisible) {
            preload(firstVisibleItemPos, false, false);
        }
        lastFirstVisible = firstVisibleItemPos;
        return true;
    }

    private void preload(int firstVisibleItemPos, boolean flag, boolean isEnd) {
        if (isIncreasing != flag) {
            isIncreasing = flag;
            //if is reverse scroll ,cancel all task
            cancelAll();
        }
        // With maxPreload 5, a forward call from 9 gives a range end of 14, and a backward call
        // from 4 gives -1.
        preload(firstVisibleItemPos, firstVisibleItemPos + (flag ? maxPreload : -maxPreload), isEnd);
    }

    private void cancelAll() {
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).cancel();
        }
        queue.clear();
    }

    private void preload(int firstVisibleItemPos, int offset, boolean isEnd) {
        int start;
        int end;
        // Forward example: with lastEnd 0, a call from 9 with offset 14 gives rows 9 to 13; a
        // following call from 11 with offset 16 starts at max(14, 11) and fetches only rows 14 and
        // 15.
        if (firstVisibleItemPos < offset) {
            end = offset;
            start = Math.max(lastEnd, firstVisibleItemPos);

        } else {
            // Backward example: with lastStart 9, a call from 4 with offset -1 gives end min(9, 4)
            // = 4 and, after start is clamped to 0, rows 3 down to 0.
            start = offset;
            if (isEnd) {
                end = firstVisibleItemPos;
            } else {
                end = Math.min(lastStart, firstVisibleItemPos);
            }
        }
        // Clamping keeps indices below totalItemCount and start at least 0; when end ends up at or
        // below start, the loops run zero times.
        end = Math.min(totalItemCount, end);
        start = Math.min(totalItemCount, Math.max(0, start));
        if (firstVisibleItemPos < offset) {
            for (int i = start; i < end; i++) {
                preloadItem(preloadModelProvider.getPreloadItems(i), i);
            }
        } else {
            // Backward ranges are walked from the row nearest the screen outward.
            for (int i = end - 1; i >= start; i--) {
                preloadItem(preloadModelProvider.getPreloadItems(i), i);
            }
        }

        // Stored whatever the direction, so the next call measures overlap against this range.
        lastStart = start;
        lastEnd = end;
    }

    private void preloadItem(@Nullable ItemViewObject itemViewObject, int position) {

        if (itemViewObject != null && itemViewObject instanceof ConversationViewObject) {
            final ConversationViewObject conversationViewObject = (ConversationViewObject) itemViewObject;
            // Rows whose image is in successSet, or that have no image, are skipped.
            if (successSet.contains(conversationViewObject.headPic)) {
                return;
            }
            if (TextUtils.isEmpty(conversationViewObject.headPic)) {
                return;
            }
            //download assets head
            String headUrl;
            // "F#" values are resolved through ItemViewObject.getAssetString before fetching.
            if (conversationViewObject.headPic.startsWith("F#")) {
                headUrl = ItemViewObject.getAssetString(conversationViewObject.headPic, Env.getApplication());
            } else {
                headUrl = conversationViewObject.headPic;
            }
            PhenixTicket ticket = ConversationHeadOptimizationHelper.getInstance().preFetchHeadImage(headUrl, null, null, true, true, "SOURCE_CONVERSATION_LIST");
            // Only non-null tickets are kept, and queue is emptied only by cancelAll.
            if (ticket != null) {
                queue.add(ticket);
            }
        }

    }

    public interface PreloadModelProvider {
        @NonNull
        ItemViewObject getPreloadItems(int position);

        boolean isEnd(int position);
    }
}
