/*
 * RecyclerView view holder that keeps the item view it was built with in its public field view,
 * alongside the inherited itemView.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OfficialMessageViewHolder  extends RecyclerView.ViewHolder{

  public View view;


  public OfficialMessageViewHolder(View itemView) {
    super(itemView);
    view = itemView;
  }
}
