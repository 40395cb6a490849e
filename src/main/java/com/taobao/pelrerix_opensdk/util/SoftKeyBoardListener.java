/*
 * Infers soft keyboard show and hide events from changes in the window's visible height, and
 * reports them through OnSoftKeyBoardChangeListener.
 */
package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    /**
     * 设置键盘监听事件
     *
     * @param activity        activity
     * @param listener listener
     */
    public void setOnSoftKeyBoardChangeListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // One-element arrays let the anonymous listener update the baseline height and read the
        // root view, because captured locals must be effectively final.
        int[] rootViewVisibleHeight = new int[]{0};
        //获取activity的根视图
        View[] rootView = new View[]{activity.getWindow().getDecorView()};

        //监听视图变化
        rootView[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View可见区域的高度
                Rect r = new Rect();
                rootView[0].getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the baseline height, and no event fires for
                // it.
                if (rootViewVisibleHeight[0] == 0) {
                    rootViewVisibleHeight[0] = visibleHeight;
                    return;
                }

                //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                if (rootViewVisibleHeight[0] == visibleHeight) {
                    return;
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight[0] - visibleHeight > 200) {
                    int softHeight = rootViewVisibleHeight[0] - visibleHeight;
                    listener.onSoftKeyBoardShow(softHeight);
                    rootViewVisibleHeight[0] = visibleHeight;
                    return;
                }
                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight[0] > 200) {
                    int softHeight = visibleHeight - rootViewVisibleHeight[0];
                    listener.onSoftKeyBoardHide(softHeight);
                    rootViewVisibleHeight[0] = visibleHeight;
                    return;
                }

            }
        });
    }

    /**
     * 软键盘显示监听事件
     *
     */
    public interface OnSoftKeyBoardChangeListener {
        void onSoftKeyBoardShow(int keyBoardHeight);

        void onSoftKeyBoardHide(int keyBoardHeight);
    }
}
