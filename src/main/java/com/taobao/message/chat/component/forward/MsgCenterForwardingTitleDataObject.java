/*
 * Binds a section title into a ForwardingViewHolder's title view. A non-empty title gets a 24 dp
 * tall row showing the text, and an empty one becomes a 12 dp spacer.
 */
package com.taobao.message.chat.component.forward;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.message.uikit.util.DisplayUtil;

public class MsgCenterForwardingTitleDataObject {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public MsgCenterForwardingTitleDataObject() {
    }

    public void bindView(ForwardingViewHolder holder) {
        if (holder == null) {
            return;
        }
        if(holder.displayTitleName != null){
            // Assumes the title view already has layout params, because height is written straight
            // into them and then reapplied.
            ViewGroup.LayoutParams layoutParams = holder.displayTitleName.getLayoutParams();
            // An empty title leaves whatever text the view already held and only shrinks the row.
            if(TextUtils.isEmpty(title)){
                layoutParams.height = DisplayUtil.dip2px(12.0f);
            }else{
                layoutParams.height = DisplayUtil.dip2px(24.0f);
                holder.displayTitleName.setText(title);
            }
            holder.displayTitleName.setLayoutParams(layoutParams);
        }
    }

}
