/*
 * Binds a list of ContactMember items to recycled rows of a contact picker. Each member is shown
 * either as a letter header row, with only the separator and its letter, or as a contact row with
 * name, number, selection icon, friend badge and avatar. Row views are inflated once, their
 * children are cached in a ContactViewHolder stored as the tag, and they are rebound on every
 * getView call. setData and setSearchMode only change state, so the caller must refresh the list
 * to see their effect.
 */
package com.taobao.share.core.contacts.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class ContactsListAdapter  extends BaseAdapter {

	private LayoutInflater mLaoutInflater = null;
	private Context mContext;
	private List<ContactMember> mArrays;
	/**
	 * Colors read once in the constructor; red_color tints the middle of the notice shown for
	 * selected members.
	 */
	private int red_color,green_color;
	private boolean isSearchMode;

	public ContactsListAdapter(Context context, List<ContactMember> arrays){
		mContext = context;
		mArrays= arrays;
		mLaoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		red_color = mContext.getResources().getColor(R.color.share_red_text);
		green_color = mContext.getResources().getColor(R.color.green_color);
	}

	public void setData(List<ContactMember> arrays){
		// Keeps the caller's list as given, so later changes to it appear after the list is
		// refreshed.
		mArrays = arrays;
	}

	public void setSearchMode(boolean searchMode) {
		isSearchMode = searchMode;
	}

	@Override
	public int getCount() {
		if(mArrays != null){
			return mArrays.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(mArrays != null){
			return mArrays.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		// Uses the position as the id, so an id follows the position rather than the member when
		// the data changes.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactMember user = null;
		if(mArrays != null){
			user = mArrays.get(position);
		}
		
		// A null list or a null element yields no row view at all.
		if (user == null) {
			return null;
		}
		
		View rowView = convertView;
		final ContactViewHolder holder;
		if (rowView == null) {

			rowView = mLaoutInflater.inflate(R.layout.contacts_list_item, null);
			
			holder = new ContactViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.name);
			holder.number = (TextView) rowView.findViewById(R.id.number);
			holder.friendName = (TextView) rowView.findViewById(R.id.taofriend_name);
			holder.selectIcon = (TIconFontTextView) rowView.findViewById(R.id.selectIcon);
			holder.seperateAlpha = (TextView) rowView.findViewById(R.id.seperateAlpha);
			holder.seperateLine = rowView.findViewById(R.id.seperateLine);
			holder.seperateLine2 = rowView.findViewById(R.id.line2);
			holder.userLogo = (TUrlImageView)rowView.findViewById(R.id.friend_image);
			if(holder.userLogo != null){
				holder.userLogo.setStrategyConfig(ImageTool.imageStrategyConfig);
			}
			holder.detail = (RelativeLayout)rowView.findViewById(R.id.contact_detail);
			holder.taoFriend = (RelativeLayout)rowView.findViewById(R.id.tao_friend_flag);
			holder.friendIcon = (TIconFontTextView)rowView.findViewById(R.id.friendIcon);
			holder.taoFriendText = (TextView)rowView.findViewById(R.id.friendText);

			// Caching the holder in the tag lets a recycled convertView skip all the findViewById
			// calls.
			rowView.setTag(holder);
		} else {
			holder = (ContactViewHolder) rowView.getTag();
		}
		
		
		// Rows are recycled between header and contact members, so each branch resets the
		// visibility of both separators and of the detail block.
		if (user.getIsAlpha()) {
			holder.seperateLine.setVisibility(View.VISIBLE);
			holder.seperateLine2.setVisibility(View.GONE);
			holder.detail.setVisibility(View.GONE);
			holder.seperateAlpha.setText(user.getSeperateAlpha());
		} else {
			holder.seperateLine.setVisibility(View.GONE);
			holder.detail.setVisibility(View.VISIBLE);
			holder.name.setText(user.getName());
			// In search mode the lower line shows under every result; otherwise it is hidden for
			// members flagged as sitting under a letter header.
			if(isSearchMode){
				holder.seperateLine2.setVisibility(View.VISIBLE);
			}else{
				if(user.getIsUnderAlpha()){
					holder.seperateLine2.setVisibility(View.GONE);
				}else{
					holder.seperateLine2.setVisibility(View.VISIBLE);
				}
			}
			
			holder.number.setText(user.getNumber());

			if(user.getIsSelected()){
				holder.selectIcon.setText(R.string.uik_icon_round_check_fill);
				holder.selectIcon.setTextColor(mContext.getResources().getColor(R.color.share_red_text));
				// For a selected member whose flag is the string "true", the number text is
				// replaced by a three-part notice. start and end are taken around the middle
				// append, so only that part turns red; INCLUSIVE_EXCLUSIVE lets text inserted at
				// its start take the color, but not text added at its end.
				if("true".equals(user.getTaoFlag())){//可见不可达
					SpannableStringBuilder span = new SpannableStringBuilder();
					span.append("对方将通过");
					int start = span.length();
					String appName = "手机淘宝消息";
					span.append(appName);
					int end = span.length();
					span.setSpan(new ForegroundColorSpan(red_color),start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					span.append("查看分享");

					holder.number.setText(span);
				}
			}else{
				holder.selectIcon.setText(R.string.uik_icon_round);
				holder.selectIcon.setTextColor(mContext.getResources().getColor(R.color.contacts_select));
			}
			
			if(user.getIsTaoFriend()){
				if(user.getContactType() == 1){//type 1是单聊，其余为群聊
					holder.friendIcon.setText(R.string.uik_icon_friend_fill);
					holder.taoFriendText.setText("淘友");
				}else{
					holder.taoFriendText.setText("群聊");
				}
				// The badge stays INVISIBLE rather than GONE while selected, so the row keeps its
				// space for it.
				if(!user.getIsSelected()){
					holder.taoFriend.setVisibility(View.VISIBLE);
				}else{
					holder.taoFriend.setVisibility(View.INVISIBLE);
				}
				// The friend name shows in parentheses only when it is set and differs from the
				// contact name; two identical strings hide it.
				if(TextUtils.isEmpty(user.getTaoFriendName()) || TextUtils.equals(user.getTaoFriendName(), user.getName())){
					holder.friendName.setVisibility(View.GONE);

				}else{
					holder.friendName.setText("(" + user.getTaoFriendName() + ")");
					holder.friendName.setVisibility(View.VISIBLE);
				}
			}else{
				holder.taoFriend.setVisibility(View.GONE);
			}
			
			// 如果头像为空，则用默认的图片
			if(TextUtils.isEmpty(user.getUserLogo())){
				holder.userLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tb_share_logo));
			}else{
				holder.userLogo.setImageUrl(user.getUserLogo());
			}
		}
		return rowView;
	}
}
