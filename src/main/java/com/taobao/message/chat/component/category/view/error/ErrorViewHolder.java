/*
 * Wraps an error row's root view and looks up its title and content text views by id. On a view
 * without those ids, both fields are null.
 */
package com.taobao.message.chat.component.category.view.error;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;

public class ErrorViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    public TextView mTitleView;
    public TextView mContentView;

    public ErrorViewHolder(View view) {
        super(view);

        mRootView = view;
        mTitleView = view.findViewById(R.id.msgcenter_router_title);
        mContentView = view.findViewById(R.id.msgcenter_router_content);
    }

}
