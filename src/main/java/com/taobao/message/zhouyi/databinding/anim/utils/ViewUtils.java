/*
 * Checks scroll position on views. It tells whether a ScrollView or AdapterView sits at its top,
 * and whether an AdapterView shows its last item. A missing or empty adapter counts as being at
 * both ends.
 */
package com.taobao.message.zhouyi.databinding.anim.utils;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;

@TargetApi(11)
public class ViewUtils {

    /**
     * A ScrollView counts as at the top when scrollY is zero or less, an AdapterView when its
     * first item is visible. Any other view type, and null, give false.
     */
    public static boolean isAllowToBottom(View v) {
        if (v == null) {
            return false;
        }
        if (v instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) v;
            return scrollView.getScrollY() <= 0;
        }
        if (v instanceof AdapterView<?>) {
            return isFirstItemVisible((AdapterView<?>) v);
        }
        return false;
    }

    public static boolean isFirstItemVisible(final AdapterView<? extends Adapter> listview) {
        final Adapter adapter = listview.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        }

        // A first visible position of 0 or 1 is allowed, so one leading item such as a header
        // still passes; the position of the child's top edge then decides.
        if (listview.getFirstVisiblePosition() <= 1) {

            final View firstVisibleChild = listview.getChildAt(0);
            if (firstVisibleChild != null) {
                Log.w("test"," fTop = "+ firstVisibleChild.getTop()+" aTop = " + listview.getTop()+"ay = " + listview.getY());
                // getY() minus getTop() is the view's vertical translation, so with no translation
                // the first child's top must be at least 0.
                return firstVisibleChild.getTop() >= (listview.getY() - listview.getTop());
            }
        }

        return false;
    }
    public static boolean isLastItemVisible(final AdapterView<? extends Adapter> mListView) {
        final Adapter adapter = mListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {

            return true;
        }

        // For example, 10 items give a last position of 9, so a last visible position of 8 or 9
        // goes on to the bottom-edge check.
        final int lastItemPosition = mListView.getCount() - 1;
        final int lastVisiblePosition = mListView.getLastVisiblePosition();

        /**
         * Allow for one trailing item (such as a footer view); the inner
         * check on getBottom() decides.
         */
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // getChildAt counts on-screen children, so the adapter position is made relative to
            // the first visible one; for example, first 5 and last 9 give child 4.
            final int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
            final View lastVisibleChild = mListView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= mListView.getBottom();
            }
        }

        return false;
    }
}
