/*
 * Builds the "more" icon-font button for a CloseMoreAction and shows its popup menu. getView
 * creates the icon once, adds a feedback item to the inherited menuBuilder and binds the builder
 * to this action. A click logs a "More" event, tagged by resolvePageType with the container's
 * PopupAware action, then calls showPopup. showPopup opens the built menu at the top of the icon's
 * window only when the stored context is an Activity. setTheme makes the text white for "light"
 * and dark gray otherwise.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.utils.ResourceUtils;
import com.alibaba.triver.kit.api.widget.LoadingView;
import com.alibaba.triver.kit.api.widget.action.PopupAware;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class MoreAction extends CloseMoreAction {

    private TIconFontTextView moreIcon;

    public MoreAction(LoadingView container) {
        super(container);
    }

    @Override
    public View getView(Context context) {
        // Stored on every call, even when the icon exists, so showPopup checks the latest context.
        this.context = context;
        if (moreIcon == null) {
            moreIcon = new TIconFontTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DebugUtils.dip2px(context, 45.0F),
                DebugUtils.dip2px(context, 48.0F));
            moreIcon.setLayoutParams(params);
            moreIcon.setGravity(Gravity.CENTER);
            moreIcon.setContentDescription("更多");
            moreIcon.setTextColor(DebugUtils.parseColor("#333333"));
            moreIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            moreIcon.setText(R.string.triver_more);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before a page and container are available are dropped with no event
                    // logged.
                    if (page == null || container == null) {
                        return;
                    }

                    DebugUtils.commitClickEvent(page,
                            "More", new Pair<String, String>("miniapp_object_type", resolvePageType(page, container.getAction(PopupAware.class))));
                    showPopup();
                }
            });
            // Added only while the icon is being created, so repeated getView calls do not
            // duplicate the feedback item.
            menuBuilder.addItem(ResourceUtils.getString(R.string.triver_kit_i_wantto_feedback), R.drawable.triver_miniapp_primenu_feedback, IMenuAction.MENU_TYPE.COMPLAINTS);
            menuBuilder.bind(this);
        }
        return moreIcon;
    }

    @Override
    public void showPopup() {
        if (context instanceof Activity) {
            // Gravity.TOP with zero offsets places the popup at the top of the window that
            // contains moreIcon.
            createPriMenu().showAtLocation(moreIcon, Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void setTheme(String theme) {
        if (moreIcon == null) {
            return;
        }
        // Any value other than "light", including null, gets the dark text.
        if ("light".equals(theme)) {
            moreIcon.setTextColor(Color.WHITE);
        } else {
            int themeColor = Color.parseColor("#333333");
            moreIcon.setTextColor(themeColor);
        }
    }

}
