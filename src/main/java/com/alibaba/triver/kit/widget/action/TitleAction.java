/*
 * Shows the page title as a single-line text view in the title bar and turns taps on it into a
 * "titleClick" event sent to the app context. The app context comes in through setPageContext and
 * is held only weakly, so this action does not keep it alive. setTitle and applyTheme act on the
 * view made in getView and do nothing before it.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;

import java.lang.ref.WeakReference;

public class TitleAction extends Action3 implements ProgressAction {
    private TextView titleView;
    private WeakReference<AppContext2> pageRef;

    @Override
    public View getView(Context context) {
        if (titleView == null) {
            titleView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lp);
            titleView.setPadding(DebugUtils.dip2px(context, 9), 0, 0, 0);
            // The title is one line at most 24 ems wide, with an ellipsis at the end for longer
            // titles.
            titleView.setLines(1);
            titleView.setMaxLines(1);
            titleView.setMaxEms(24);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            // Text starts white, which matches the non-dark branch of applyTheme.
            titleView.setTextColor(context.getResources().getColor(android.R.color.white));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if no context was set or it has already been collected; the
                    // event carries no payload.
                    if(pageRef != null && pageRef.get() != null) {
                        pageRef.get().sendEvent("titleClick", (JSONObject) null);
                    }
                }
            });

        }
        return titleView;
    }

    @Override
    public void setPageContext(PageContext pageContext) {
        super.setPageContext(pageContext);
        // A null page context, or one without an app context, keeps any earlier reference.
        if(pageContext != null && pageContext.getAppContext() != null) {
            pageRef = new WeakReference<>(pageContext.getAppContext());
        }
    }

    @Override
    public void applyTheme(String theme) {
        if (titleView != null) {
            // A dark theme means black text; any other value means white.
            titleView.setTextColor(isDark(theme) ? Color.BLACK : Color.WHITE);
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {

    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
