/*
 * Builds a back button for the title bar: a bordered square container holding a centred arrow
 * icon. The container is created once, on the first getView call, and reused afterwards.
 * applyTheme swaps both the border and the arrow between dark and light drawables.
 * setOnBackClickListener puts the click handler on the container, so both methods only take effect
 * after getView has run.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.action.BackActionApi;

public class BackAction extends Action3 implements BackActionApi {
    /**
     * The icon and the container are created together in getView, so a non-null icon also means
     * the container exists.
     */
    private ImageView backIcon;
    private FrameLayout container;

    @Override
    public View getView(Context context) {
        // The view is built lazily; later calls return the same container and ignore the context
        // they pass in.
        if (container == null) {
            container = new FrameLayout(context);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    DebugUtils.dip2px(context, 27),
                    DebugUtils.dip2px(context, 27));
            // Only a left margin is set, which spaces the button from the preceding edge of the
            // bar.
            containerParams.setMargins(DebugUtils.dip2px(context, 9), 0, 0, 0);
            container.setLayoutParams(containerParams);
            container.setBackgroundResource(R.drawable.triver_round_border_back);

            int backIconWidth = DebugUtils.dip2px(context, 20);
            int backIconHeight = DebugUtils.dip2px(context, 17);
            backIcon = new ImageView(context);
            backIcon.setContentDescription("返回");
            FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams(
                    backIconWidth,
                    backIconHeight);
            // Centres the 20 by 17 icon inside the 27 by 27 container, leaving part of the border
            // drawable visible around it.
            backIconParams.gravity = Gravity.CENTER;

            container.addView(backIcon,backIconParams);

            backIcon.setImageResource(R.drawable.triver_miniapp_bar_return_light);
        }
        return container;
    }

    @Override
    public void applyTheme(String theme) {
        if (backIcon != null) {
            container.setBackgroundResource(isDark(theme) ? R.drawable.triver_round_border_back_dark :R.drawable.triver_round_border_back);
            backIcon.setImageResource(isDark(theme) ? R.drawable.triver_miniapp_bar_return_dark :R.drawable.triver_miniapp_bar_return_light);
        }
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        if(container != null) {
            container.setOnClickListener(listener);
        }
    }
}
