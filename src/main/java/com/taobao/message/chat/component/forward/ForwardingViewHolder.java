/*
 * Holds one forwarding row's views and is filled by ForwardingListAdapter.view2Holder: title rows
 * get displayTitleName, contact rows get the other fields, and both set mRootView.
 */
package com.taobao.message.chat.component.forward;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ForwardingViewHolder {
    public View mRootView;
    public TextView displayTitleName;
    public TextView name;
    public TextView friendName;
    public TUrlImageView userLogo;
    public LinearLayout nameRow;
    public TIconFontTextView mSelected;

}
