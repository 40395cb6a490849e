/*
 * Shows the app's logo and name in a PubIndexBadge that takes the user to the app's home page when
 * tapped. getView creates the badge once with a fixed 30dp height and an 11.5dp left margin.
 * setPage fills the badge from the page's app context, and hide sets it to GONE if it exists.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.action.BackHomeActionApi;
import com.alibaba.triver.kit.api.widget.action.PopupAware;
import com.alibaba.triver.kit.widget.PubIndexBadge;

public class HomeIconAction extends Action3 implements BackHomeActionApi, PopupAware {

    private PubIndexBadge badge;
    private PageContext page;

    @Override
    public void setPage(PageContext page) {
        this.page = page;
        // Logo and name are read from the app context on every setPage, so the badge shows the
        // most recently set page's app.
        badge.setData(this.page.getAppContext().getAppLogo(), this.page.getAppContext().getAppName());
    }

    @Override
    public View getView(Context context) {
        if (badge == null) {
            badge = new PubIndexBadge(context);
            badge.setContentDescription("回首页");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DebugUtils.dip2px(context, 30.0F));
            params.setMargins(DebugUtils.dip2px(context, 11.5f), 0, 0, 0);
            badge.setLayoutParams(params);
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation is requested before the "MiniappIconNav" event is logged; the tag
                    // is "index" or "subpage" from isHomePage at click time.
                    page.getAppContext().backToHome();
                    DebugUtils.commitClickEvent(page,
                        "MiniappIconNav", new Pair<String, String>("miniapp_object_type", page.isHomePage() ? "index" : "subpage"));
                }
            });
        }
        return badge;
    }

    @Override
    public void hide() {
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

}
