/*
 * Feeds a RecyclerView from one mixed list of objects: separator objects become separator rows,
 * member objects become member rows, and any other object gets view type 0. The type from
 * getItemViewType picks the layout that onCreateViewHolder inflates. onBindViewHolder checks both
 * the holder and the data type before filling a row. A member row gets its name or remark, avatar,
 * role badge and edit-mode check mark from the member object, and hides its divider when the next
 * entry is a separator. The list reference is kept as given, not copied, and is swapped by
 * setDataList or the notify methods.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.UiUtils;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout resource for member rows, inflated for view type 2.
     */
    protected int mItemResourceId;
    /**
     * Layout resource for separator rows, inflated for view type 1.
     */
    protected int mSepResourceId;
    protected LayoutInflater mInflater;
    private Context mContext;
    private List<Object> mDataList;
    /**
     * When true, member rows show a check icon that reflects checked or selected state; when false
     * the icon is hidden. setEditMode does not notify, so rows change only when they are next
     * bound.
     */
    private boolean isEditMode;

    public GroupMemberListAdapter(Context context, int itemResourceId, int sepResourceId, List<Object> dataList) {
        this.mContext = context;
        this.mItemResourceId = itemResourceId;
        this.mSepResourceId = sepResourceId;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;
    }

    public void setEditMode(boolean edit) {
        this.isEditMode = edit;
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers 1 and 2 must match the cases in onCreateViewHolder; a position past the end
        // of the list yields null and so type 0.
        Object obj = getDataAt(position);
        if (obj instanceof AlphaListDataObject) {
            return 1;
        } else if (obj instanceof GroupMemberListDataObject) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View v1 = mInflater.inflate(mSepResourceId, parent, false);
                return new AlphaListViewHolder(v1);
            case 2:
                View v2 = mInflater.inflate(mItemResourceId, parent, false);
                return new GroupMemberListViewHolder(v2);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object dataObject = getDataAt(position);
        // Both type checks must hold, so a holder paired with the wrong kind of data is left
        // untouched.
        if(holder instanceof AlphaListViewHolder && dataObject instanceof AlphaListDataObject) {
            AlphaListViewHolder vh = (AlphaListViewHolder)holder;
            AlphaListDataObject alpObject = (AlphaListDataObject) dataObject;
            vh.mContentView.setText(alpObject.getAlphaContent());
        } else if ( holder instanceof GroupMemberListViewHolder
                && dataObject instanceof GroupMemberListDataObject) {
            GroupMemberListViewHolder vh = (GroupMemberListViewHolder) holder;
            GroupMemberListDataObject rdObject = (GroupMemberListDataObject) dataObject;

            vh.btnAddFriends.setVisibility(rdObject.isShowAddFriendBtn() ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, so a recycled row never keeps the previous
            // member's click target; it captures this row's member object.
            vh.btnAddFriends.setOnClickListener(v -> {
                String autoAddFriendId = (rdObject.getGroupUserInfo() == null) ? null :rdObject.getGroupUserInfo().targetId;
                // Without a target id the click does nothing.
                if (autoAddFriendId == null) {
                    return;
                }
                //跳转
                String POP_ACTION = "com.alibaba.poplayer.PopLayer.action.POP";
                Intent openPopLayerIntent  =new Intent();
                openPopLayerIntent.putExtra("event", "poplayer://friendrequests");
                openPopLayerIntent.putExtra("param", "poplayer://friendrequests?source=qunliao&friendId="+autoAddFriendId);
                openPopLayerIntent.setAction(POP_ACTION);
                // The intent goes through the application's local broadcast manager, so only
                // receivers registered in this process get it; the member's target id is appended
                // to the param query string.
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(Env.getApplication());
                manager.sendBroadcast(openPopLayerIntent);
            });

            // Members without user info get only the add-friend button setup above and skip the
            // name, avatar, divider, check and badge updates below.
            if(rdObject.getGroupUserInfo() == null) {
                return;
            }

            // A non-empty remark in extInfo wins over the nickname; an empty or missing remark
            // falls back to the nickname.
            if(rdObject.getGroupUserInfo().extInfo != null
                    && rdObject.getGroupUserInfo().extInfo.containsKey("remark")) {
                String remark = rdObject.getGroupUserInfo().extInfo.get("remark");
                if(!TextUtils.isEmpty(remark)) {
                    vh.mDisplayNameView.setText(remark);
                } else {
                    vh.mDisplayNameView.setText(rdObject.getGroupUserInfo().nickName);
                }
            } else {
                vh.mDisplayNameView.setText(rdObject.getGroupUserInfo().nickName);
            }
            // The same default avatar drawable is passed for both fallback image arguments.
            UiUtils.setImageUrl(vh.mAvatarView, rdObject.getGroupUserInfo().avatarURL,
                    false, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);

            // Looks one entry ahead. If a separator follows, the divider hides, e.g. a member at 3
            // followed by a separator at 4. For the last row getDataAt returns null, so the
            // divider shows.
            Object nextData = getDataAt(position + 1);
            if (nextData instanceof AlphaListDataObject) {
                vh.mSepLine.setVisibility(View.GONE);
            } else {
                vh.mSepLine.setVisibility(View.VISIBLE);
            }

            if(isEditMode) {
                if (null != vh.mSelectedView) {
                    vh.mSelectedView.setVisibility(View.VISIBLE);
                    // Checked takes priority over selected. Both show the filled round check,
                    // checked in color C4 and selected in big_G; a row that is neither shows the
                    // empty round in big_C.
                    if (rdObject.isChecked()) {
                        vh.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                        vh.mSelectedView.setTextColor(Env.getApplication().getResources().getColor(R.color.C4));
                    } else if (rdObject.isSelected()) {
                        vh.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                        vh.mSelectedView.setTextColor(Env.getApplication().getResources().getColor(R.color.big_G));
                    } else {
                        vh.mSelectedView.setText(R.string.uik_icon_round);
                        vh.mSelectedView.setTextColor(Env.getApplication().getResources().getColor(R.color.big_C));
                    }
                }
            }else {
                vh.mSelectedView.setVisibility(View.GONE);
            }
            // Role codes map to badges: "2" owner, "1" admin, "3" active, "4" super admin. Any
            // other role shows the JSON tag in ampTag if it is non-empty, or else hides the badge.
            if ("2".equals(rdObject.getGroupUserInfo().groupRole)) {
                vh.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_OWNER);
                vh.mUserIdentity.setVisibility(View.VISIBLE);
            } else if ("1".equals(rdObject.getGroupUserInfo().groupRole)) {
                vh.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_ADMIN);
                vh.mUserIdentity.setVisibility(View.VISIBLE);
            } else if ("3".equals(rdObject.getGroupUserInfo().groupRole)) {
                vh.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_ACTIVE);
                vh.mUserIdentity.setVisibility(View.VISIBLE);
            } else if ("4".equals(rdObject.getGroupUserInfo().groupRole)) {
                vh.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_SUPER_ADMIN);
                vh.mUserIdentity.setVisibility(View.VISIBLE);
            }else if (!TextUtils.isEmpty(rdObject.getGroupUserInfo().ampTag)){
                vh.mUserIdentity.setUserTag(rdObject.getGroupUserInfo().ampTag);
                vh.mUserIdentity.setVisibility(View.VISIBLE);
            } else {
                vh.mUserIdentity.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mDataList != null ? mDataList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the same id can point at a different member after inserts or
        // removals.
        return position;
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    public void setDataList(List<Object> dataList) {
        this.mDataList = dataList;
    }

    public Object getDataAt(int position) {
        // Returns null for a null list or for a position at or past the end, which lets the
        // divider check probe position + 1 on the last row.
        return (mDataList != null && mDataList.size() > position ? mDataList.get(position) : null);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void notifySetListDataChanged(List<Object> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The position argument is not used, and a null list is ignored; otherwise this matches
     * notifySetListDataChanged, run while holding the adapter's monitor.
     */
    public synchronized void notifySetItemRangeChanged(int position, List<Object> dataList) {
        if (dataList == null) {
            return;
        }
        this.mDataList = dataList;
        notifyDataSetChanged();
    }
}
