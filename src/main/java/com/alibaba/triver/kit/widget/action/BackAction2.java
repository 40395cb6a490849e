/*
 * Builds a back button for a title bar: getView creates a FrameLayout holding a centered, padded
 * ImageView once and returns the same view on later calls. A click logs a "BackNav" event when a
 * page is set. It then calls the listener from setOnBackClickListener, or, when none is set and
 * the context is an Activity, reports app close and finishes that Activity. setPage, setTheme and
 * setOnBackClickListener share the page, icon and root fields with getView, so the theme only
 * changes once getView has created the icon.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.appmonitor.AppMonitor2;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.action.BackActionApi;

public class BackAction2 extends Action3 implements BackActionApi {
    private FrameLayout rootLayout;
    private ImageView backIcon;
    private View.OnClickListener backListener;
    private PageContext page;

    @Override
    public void setPage(PageContext page) {
        this.page = page;
    }

    @Override
    public View getView(Context context) {
        // rootLayout is the created-once flag, so later getView calls return the first view even
        // when given a different Context.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DebugUtils.dip2px(context, 48.0F));
            rootLayout.setLayoutParams(params);
            rootLayout.setContentDescription("返回");
            backIcon = new ImageView(context);
            FrameLayout.LayoutParams iconParams =
                new FrameLayout.LayoutParams(DebugUtils.dip2px(context, 39.0F), DebugUtils.dip2px(context, 26.0F));
            iconParams.gravity = Gravity.CENTER;
            backIcon.setLayoutParams(iconParams);
            backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            backIcon.setBackgroundResource(R.drawable.triver_pub_title_back_bg_dark);
            backIcon.setImageResource(R.drawable.triver_pub_back);
            backIcon.setPadding(DebugUtils.dip2px(context, 17.5f), DebugUtils.dip2px(context, 6.5f),
                DebugUtils.dip2px(context, 14.75f), DebugUtils.dip2px(context, 6.5f));
            rootLayout.addView(backIcon);
            // The handler reads page and backListener at click time, so setPage and
            // setOnBackClickListener calls made after getView still take effect here.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page != null) {
                        // The event is tagged "index" when the page reports itself as the home
                        // page and "subpage" otherwise.
                        DebugUtils.commitClickEvent(page,
                            "BackNav",
                            new Pair<String, String>("miniapp_object_type",
                                page.isHomePage() ? "index" : "subpage"));

                    }
                    if (backListener != null) {
                        backListener.onClick(v);
                    } else if (context instanceof Activity) {
                        if (page != null) {
                            AppMonitor2.reportAppClose(page.getAppContext());
                        }
                        ((Activity)context).finish();
                    }
                }
            });
        }
        return rootLayout;
    }

    @Override
    public void setTheme(String theme) {
        if (backIcon == null) {
            return;
        }
        if ("light".equals(theme)) {
            // setTheme before getView is ignored because backIcon is still null.
            backIcon.setImageResource(R.drawable.triver_pub_white);
            backIcon.setBackgroundResource(R.drawable.triver_pub_title_back_bg_light);
        } else {
            backIcon.setImageResource(R.drawable.triver_pub_back);
            backIcon.setBackgroundResource(R.drawable.triver_pub_title_back_bg_dark);
        }
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        backListener = listener;
        // This replaces the root's handler outright, so after getView the BackNav logging and
        // default finish stop running; set before getView, the listener is instead called through
        // getView's handler, which still logs.
        if (rootLayout != null) {
            rootLayout.setOnClickListener(listener);
        }
    }
}
