/*
 * Builds a horizontal row from a list of tool models. setData clears the row and inflates one item
 * per non-null tool, each taking an equal share of the width. A tap navigates to the tool's action
 * and records a click under "Page_mine" when the tool has a tracking name. It then posts
 * "mineItemClick" on the event center.
 */
package com.taobao.live4anchor.setting.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.setting.model.AnchorMinePageObject;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * One card of the "mine" page: a row of tools, each an icon over its title. A tap opens the tool's
 * action, as the panel's bottom icons do.
 */
public class ToolsCardView extends LinearLayout {

    public ToolsCardView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<AnchorMinePageObject.ToolModel> tools) {
        // Clearing first makes repeated calls replace the row rather than append to it; a null
        // list leaves the row empty.
        removeAllViews();
        if (tools == null) {
            return;
        }
        for (final AnchorMinePageObject.ToolModel tool : tools) {
            if (tool == null) {
                // Null entries are skipped without a slot, so the remaining tools share the width
                // among themselves.
                continue;
            }
            View item = LayoutInflater.from(getContext()).inflate(R.layout.mine_tools_card_item, this, false);
            ((TextView) item.findViewById(R.id.tv_label)).setText(tool.title);
            ((TUrlImageView) item.findViewById(R.id.iv_icon)).asyncSetImageUrl(tool.image);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(getContext()).toUri(tool.action);
                    // A tool without a tracking name still navigates and posts the event; only the
                    // click record is left out.
                    if (!TextUtils.isEmpty(tool.utName)) {
                        UT.utButtonClick("Page_mine", tool.utName);
                    }
                    PelreRixEventCenter.getInstance().postEvent("mineItemClick");
                }
            });
            // Width 0 with weight 1 splits the row evenly, e.g. four tools get a quarter each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
