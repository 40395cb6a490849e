/*
 * Bare holder of view references: a parent view, divier, an avatar image view and a title text
 * view; the fields are public and nothing here fills them.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class OfficialFeedMsgViewHolder {

  public View viewParent;

  public View divier;
  public TUrlImageView ivAvatarView;

  public TextView tvTitleView;
}
