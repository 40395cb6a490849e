/*
 * Watches global layout passes on an activity's decor view to report the soft keyboard being shown
 * or hidden, along with its height. addKeyboardListener installs a listener that compares the
 * visible window height against a remembered baseline, and removeKeyboardListener detaches that
 * listener from the same activity's view tree.
 */
package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardHelper {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void addKeyboardListener(final Activity act, final KeyboardHeightCallback callback){
        // Single-element arrays let the anonymous listener update these captured values from one
        // layout pass to the next.
        final int[] displayHeight = {0};
        final View[] myView = {act.getWindow().getDecorView()};
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                myView[0].getWindowVisibleDisplayFrame(r);

                int h = r.height();

                //若不可视区域高度大于200，则值为软键盘高度
                if (displayHeight[0] == 0) {
                    displayHeight[0] = h;
                    return;
                }

                if(displayHeight[0] == h){
                    return;
                }

                int keyboardHeight = 0;

                // Only changes over 200 pixels count and move the baseline, and smaller ones are
                // ignored; with a baseline of 1920 and a new height of 1100, shown is reported
                // with 820, and a later return to 1920 reports hidden with 820.
                if (displayHeight[0] - h > 200) {
                    keyboardHeight = displayHeight[0] - h;
                    callback.onKeyboardShown(keyboardHeight);
                    displayHeight[0] = h;
                } else if(h - displayHeight[0] > 200){
                    keyboardHeight = h - displayHeight[0];
                    callback.onKeyboardHidden(keyboardHeight);
                    displayHeight[0] = h;
                }
            }
        };
        myView[0].getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeKeyboardListener(final Activity act){
        // Only the listener from the latest addKeyboardListener call is held, so an earlier one
        // cannot be removed here.
        if(layoutListener == null){
            return;
        }
        View content = act.getWindow().getDecorView();
        // removeOnGlobalLayoutListener exists from API 16 on, and earlier versions only have the
        // older method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            content.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    public interface KeyboardHeightCallback {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
