/*
 * Provides a back-to-home button inflated from a layout. When its inner back view is tapped, it
 * logs a tracking event and asks the app context to return to the home page. The page context
 * comes in through setPageContext and is read at click time, so it can be set before or after
 * getView. applyTheme, hide and show act on views created in getView and do nothing before it.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.action.BackHomeActionApi;

public class BackHomeAction extends FrameTypeAction implements BackHomeActionApi {

    private View rootView;
    private TextView titleView;
    private View backView;
    private PageContext pageContext;

    @Override
    public View getView(Context context) {
        // The view is built once; repeated calls return the same root, which was inflated with the
        // first context.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.triver_back_to_home, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);

            backView = rootView.findViewById(R.id.triver_back_view);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged on every tap, with the object type fixed as subpage,
                    // before the null check on the page context.
                    DebugUtils.trackEvent(pageContext, "Backhome", new Pair<String, String>("miniapp_object_type", "subpage"));
                    if(pageContext != null) {
                        pageContext.getAppContext().backToHome();
                    }
                }
            });

            titleView = (TextView) rootView.findViewById(R.id.triver_text);
        }
        return rootView;
    }

    @Override
    public void setPageContext(PageContext pageContext) {
        super.setPageContext(pageContext);
        // A local copy is kept as well as the parent's, so the click handler can reach it.
        this.pageContext = pageContext;
    }

    @Override
    public void applyTheme(String theme) {
        super.applyTheme(theme);
        if (null != titleView) {
            // A dark theme gets black text and the dark border drawable; any other theme gets
            // white text and the light one.
            titleView.setTextColor(isDark(theme) ? Color.BLACK : Color.WHITE);
        }
        if (null != backView) {
            backView.setBackgroundResource(isDark(theme) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
        }
    }

    @Override
    public void hide() {
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if(rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
