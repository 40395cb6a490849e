/*
 * Holds the child views of one contact row; ContactsListAdapter finds them once and reuses them
 * through the row's tag, so the row needs no repeated lookups.
 */
package com.taobao.share.core.contacts.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ContactViewHolder {
	public RelativeLayout detail; // 除分割线外的内容的父结构
	public TextView name; // 昵称  
	public TextView friendName;//淘友昵称
	public TextView number; // 电话号码  
	public TIconFontTextView selectIcon; // 选择图标
	public TIconFontTextView friendIcon; // 淘友icon
	/**
	 * Label text for the friend badge, and the letter shown on header rows.
	 */
	public TextView taoFriendText, seperateAlpha;
	public View seperateLine,seperateLine2; //分割线
	public TUrlImageView userLogo; // 用户头像
	public RelativeLayout taoFriend; // 是否为淘友，为淘友时显示
}
