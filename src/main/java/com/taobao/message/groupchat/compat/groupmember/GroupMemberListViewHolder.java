/*
 * Finds a member row's views once in the inflated item layout: the avatar, check icon, display
 * name, role badge layout, divider, root area and add-friend button. The adapter writes to these
 * public fields on every bind, so the item layout needs each id; findViewById returns null for a
 * missing id, and the adapter's calls on that field would then fail.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.groupchat.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GroupMemberListViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;

    public TUrlImageView mAvatarView;

    public TIconFontTextView mSelectedView;

    public TextView mDisplayNameView;

    public UserIdentityLayout mUserIdentity;

    public View mSepLine;

    public View btnAddFriends;

    public GroupMemberListViewHolder(View itemView) {
        super(itemView);

        mAvatarView = (TUrlImageView) itemView.findViewById(R.id.group_member_head);
        mSelectedView = (TIconFontTextView) itemView.findViewById(R.id.group_member_selectIcon);
        mDisplayNameView = (TextView) itemView.findViewById(R.id.group_member_name);
        mUserIdentity = (UserIdentityLayout) itemView.findViewById(R.id.user_identity);
        mSepLine = itemView.findViewById(R.id.group_member_item_divider);
        mRootView = itemView.findViewById(R.id.group_member_area);
        btnAddFriends = itemView.findViewById(R.id.btnAddFriends);
    }
}
