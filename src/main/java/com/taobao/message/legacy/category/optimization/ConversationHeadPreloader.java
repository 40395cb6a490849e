/*
 * Requests head pictures for conversation rows just outside the visible range, at most maxPreload
 * positions away in the direction of travel. The first private preload overload picks the
 * direction and empties the queue when it flips; the second computes a window clamped to the item
 * count, trims positions already covered by the previous window and records it in lastStart and
 * lastEnd. Each non-null handle returned by the helper is kept in queue until cancelAll calls a()
 * on every one and clears the list.
 */
package com.taobao.message.legacy.category.optimization;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.kit.util.Env;
import com.taobao.phenix.g.d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Conversation head picture preload
 * <p>
 * steps:
 * 1. When the first page is loaded, onFirstLoaded preloads the items after the visible ones.
 * 2. Later scrolling reports through onScrollStateChanged; settling cancels all pending requests.
 * 3. If the list is at its end, preload backwards from the first visible item.
 * 4. Otherwise preload in the direction of the scroll.
 * 5. If the direction differs from the previous one, pending requests are cancelled first.
 */
public class ConversationHeadPreloader implements ConversationRecyclerViewPreloadListener.OnScrollListener {

    private final int maxPreload;
    private static final String TAG = "ConversationHeadPreloader";
    /**
     * Bounds of the last window, used to avoid requesting the same positions twice.
     */
    private int lastEnd;
    private int lastStart;
    private int totalItemCount;
    private PreloadModelProvider preloadModelProvider;
    private ArrayList<d> queue;
    /**
     * Starts at -1 so the first reported position 0 or above counts as forward movement.
     */
    private int lastFirstVisible = -1;
    private boolean isIncreasing = true;
    private Set<String> successSet = new HashSet<>();


    public ConversationHeadPreloader(int maxPreload, PreloadModelProvider preloadModelProvider) {
        this.maxPreload = maxPreload;
        this.preloadModelProvider = preloadModelProvider;
        queue = new ArrayList<>(maxPreload);
    }

    @Override
    public void onFirstLoaded(RecyclerView recyclerView, int firstVisible, int visibleItemCount, int totalItemCount, boolean hasPreLoad) {
        // Without hasPreLoad nothing is requested or recorded.
        if (hasPreLoad) {
            this.totalItemCount = totalItemCount;
            // E.g. firstVisible 3, visibleItemCount 5 and maxPreload 10 request positions 8 to 17.
            preload(firstVisible + visibleItemCount, true, false);
            lastFirstVisible = firstVisible;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }


    @Override
    public boolean onScrollStateChanged(RecyclerView recyclerView, int firstVisible, int visibleItemCount, int totalItemCount, int newState) {
        // Returning false makes the listener keep its old snapshot, so the settled position is
        // reported again later.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            cancelAll();
            return false;
        }
        this.totalItemCount = totalItemCount;
        // At the list end the window runs backwards from firstVisible, with last set so the
        // previous window does not trim it.
        if (preloadModelProvider.isEnd(firstVisible + visibleItemCount)) {
            preload(firstVisible, false, true);
        } else if (firstVisible > lastFirstVisible) {
            preload(firstVisible + visibleItemCount, true, false);
        } else if (firstVisible < lastFirstVisible) {
            preload(firstVisible, false, false);
        }
        lastFirstVisible = firstVisible;
        return true;
    }

    private void preload(int scrollStartPosition, boolean increasing, boolean end) {
        if (isIncreasing != increasing) {
            isIncreasing = increasing;
            cancelAll();
        }
        // The target is maxPreload positions past the start, in the chosen direction.
        preload(scrollStartPosition, scrollStartPosition + (increasing ? maxPreload : -maxPreload), end);
    }


    private void cancelAll() {
        for (int i = 0; i < queue.size(); ++i) {
            d config = queue.get(i);
            config.a();
        }
        queue.clear();
    }

    private void preload(int start, int end, boolean last) {
        int preloadStartPos, preloadEndPos;


        if (start < end) {
            //Forward
            int dest = Math.max(lastEnd, start);
            preloadEndPos = end;
            preloadStartPos = dest;
        } else {
            //Reverse
            preloadEndPos = last ? start : Math.min(lastStart, start);
            preloadStartPos = end;
        }
        // Clamping to totalItemCount keeps both bounds inside the list; a start past the count
        // leaves an empty window.
        preloadEndPos = Math.min(totalItemCount, preloadEndPos);
        preloadStartPos = Math.max(0, preloadStartPos);
        preloadStartPos = Math.min(totalItemCount, preloadStartPos);
        if (start < end) {
            for (int i = preloadStartPos; i < preloadEndPos; ++i) {
                ItemViewObject itemViewObject = preloadModelProvider.getPreloadItems(i);
                preloadItem(itemViewObject, i);
            }
        } else {
            // The reverse loop walks from the position nearest the visible rows outward.
            for (int i = preloadEndPos - 1; i >= preloadStartPos; --i) {
                ItemViewObject itemViewObject = preloadModelProvider.getPreloadItems(i);
                preloadItem(itemViewObject, i);
            }
        }

        // A reverse run also overwrites lastEnd, which the next forward window uses as its lower
        // bound.
        lastStart = preloadStartPos;
        lastEnd = preloadEndPos;
    }

    private void preloadItem(@Nullable ItemViewObject itemViewObject, int i) {
        if (itemViewObject != null && itemViewObject instanceof ConversationViewObject) {
            ConversationViewObject conversationViewObject = (ConversationViewObject) itemViewObject;
            if (successSet.contains(conversationViewObject.headPic)) {
                return;
            }
            if (TextUtils.isEmpty(conversationViewObject.headPic)) {
                return;
            }
            String headPic = conversationViewObject.headPic;
            // Values beginning with "F#" are turned into a fetchable string through getAssetString
            // with the application context.
            if (conversationViewObject.headPic.startsWith("F#")) {
                headPic = ItemViewObject.getAssetString(conversationViewObject.headPic, Env.getApplication());
            }
            d config = ConversationHeadOptimizationHelper.getInstance().preFetchHeadImage(headPic, null, null, true, true, "SOURCE_CONVERSATION_LIST");
            // Null results are not queued, so cancelAll never sees them.
            if (config != null) {
                queue.add(config);
            }
        }
    }

    public interface PreloadModelProvider {
        /**
         * Receives the position just past the visible range.
         */
        boolean isEnd(int lastCompletelyVisible);

        @NonNull
        ItemViewObject getPreloadItems(int i);
    }
}
