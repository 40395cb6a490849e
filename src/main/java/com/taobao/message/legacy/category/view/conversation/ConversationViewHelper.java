/*
 * Removes the second child of a row's root frame when the "removeRootSecondChild" switch reads
 * "1", with "1" passed as its default.
 */
package com.taobao.message.legacy.category.view.conversation;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.legacy.R;

public class ConversationViewHelper {
    public static void clearTips(RecyclerView.ViewHolder mHolder) {
        if ("1".equals(ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch",
                "removeRootSecondChild", "1"))) {
            FrameLayout mRootView = (FrameLayout) mHolder.itemView.findViewById(R.id.msgcenter_router_root);
            // Nothing is removed when the frame is not found or has only one child.
            if (mRootView != null && mRootView.getChildCount() > 1) {
                mRootView.removeViewAt(1);
            }
        }
    }

}
