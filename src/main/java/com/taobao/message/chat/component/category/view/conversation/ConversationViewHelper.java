/*
 * Removes the second child of a conversation row's root FrameLayout when the config switch
 * removeRootSecondChild reads "1", which is also the value passed as the fallback.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.kit.ConfigManager;

public class ConversationViewHelper {
    public static void clearTips(RecyclerView.ViewHolder viewHolder){
        String removeRootSecondChild = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "removeRootSecondChild", "1");
        if ("1".equals(removeRootSecondChild)) {
            FrameLayout mRootView = viewHolder.itemView.findViewById(R.id.msgcenter_router_root);
            // A missing root or one with a single child is left alone, and each call removes at
            // most one view.
            if (mRootView != null && mRootView.getChildCount() > 1) {
                mRootView.removeViewAt(1);
            }
        }
    }

}
