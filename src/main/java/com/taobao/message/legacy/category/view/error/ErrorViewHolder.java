/*
 * Holds the root view plus the title and content text views of an error list row. Each is looked
 * up once by id when the holder is built.
 */
package com.taobao.message.legacy.category.view.error;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.legacy.R;

public class ErrorViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public TextView mTitleView;
    public TextView mContentView;

    public ErrorViewHolder(@NonNull View itemView) {
        super(itemView);
        mRootView = itemView;
        // findViewById returns null when itemView has no such id, so either field may be null.
        mTitleView = itemView.findViewById(R.id.msgcenter_router_title);
        mContentView = itemView.findViewById(R.id.msgcenter_router_content);
    }
}
