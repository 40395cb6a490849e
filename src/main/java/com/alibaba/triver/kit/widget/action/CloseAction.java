/*
 * Supplies a close button for the title bar. By default, a tap records a close-click metric for
 * the current app and finishes the hosting Activity. The view is built once in getView, and
 * setOnCloseClickListener can later replace that default handler.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.appmonitor.AppMonitor2;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;

public class CloseAction extends Action3 implements com.alibaba.triver.kit.api.widget.action.CloseAction {
    private ImageView closeView;
    private PageContext pageContext;

    @Override
    public View getView(final Context context) {
        if (closeView == null) {
            closeView = new ImageView(context);
            closeView.setContentDescription("关闭");
            closeView.setImageResource(R.drawable.triver_loading_close);
            // A 42 by 42 box with 16 horizontal and 5 vertical padding leaves about 10 by 32 for
            // the icon, so the tap area is much larger than the drawing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DebugUtils.dip2px(context, 42),
                    DebugUtils.dip2px(context, 42));
            params.setMargins(0, 0, DebugUtils.dip2px(context, 12), 0);
            closeView.setPadding(DebugUtils.dip2px(context, 16),
                    DebugUtils.dip2px(context, 5),
                    DebugUtils.dip2px(context, 16),
                    DebugUtils.dip2px(context, 5));
            closeView.setLayoutParams(params);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The metric is skipped when no page context was set, but the Activity is
                    // still finished.
                    if (pageContext != null) {
                        AppMonitor2.commitCloseClick(pageContext.getAppContext());
                    }
                    // This is the context captured on the first getView call; if it is not an
                    // Activity, a tap only records the metric.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

        }
        return closeView;
    }

    @Override
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
        super.setPageContext(pageContext);
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {
        // Replaces the default handler, so the metric and the finish no longer happen. A call made
        // before getView is ignored.
        if (closeView != null) {
            closeView.setOnClickListener(listener);
        }
    }
}
