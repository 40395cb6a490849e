/*
 * Backs a list view with a mix of section headers and contact rows, kept in one list that
 * changeData replaces as a whole. Each position's type comes from its item's class. A
 * SearchTitleObject becomes a plain TextView header that cannot be tapped. Any other item is cast
 * to FriendMemberDataObject and bound to an inflated row, whose checkbox reflects the two flags.
 */
package com.taobao.live4anchor.push.message.docking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The group member picker's list: section headers ({@link SearchTitleObject}) and contacts
 * ({@link FriendMemberDataObject}). A contact is checked when it is already a member (then shown
 * disabled) or picked on this screen.
 */
public class GroupChatCreateListAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_MEMBER = 1;

    private Context mContext;
    /** The picker's mode as the screen opens it (2: adding members to an existing group). */
    private final int mMode;
    /**
     * The adapter keeps its own copy of the items, so later changes to the caller's list show only
     * after another changeData call.
     */
    private final List<Object> mData = new ArrayList<>();

    public GroupChatCreateListAdapter(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    /**
     * A null list empties the adapter.
     */
    public void changeData(List<Object> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two type values so the list keeps separate recycle pools and a
        // header view is never handed back for a member row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) instanceof SearchTitleObject ? TYPE_TITLE : TYPE_MEMBER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false, so taps on them are not delivered as item clicks.
        return getItemViewType(position) == TYPE_MEMBER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Falls back to the parent's context when setmContext was given null.
        Context context = mContext != null ? mContext : parent.getContext();
        Object item = mData.get(position);
        if (item instanceof SearchTitleObject) {
            // convertView is reused only when it is a TextView, which the separate recycle pools
            // ensure for header positions.
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            title.setText(((SearchTitleObject) item).getTitle());
            return title;
        }
        View row = convertView;
        if (row == null) {
            row = View.inflate(context, R.layout.taolive_group_member_item, null);
        }
        // Every non-header item is cast here, so an item of any other class throws
        // ClassCastException.
        FriendMemberDataObject object = (FriendMemberDataObject) item;
        FriendMember member = object.getMember();
        // Prefers the name and uses the nick when the name is empty; with no member, the label
        // gets null text.
        String name = member == null ? null : (TextUtils.isEmpty(member.getName()) ? member.getNick() : member.getName());
        ((TextView) row.findViewById(R.id.group_member_name)).setText(name);
        CheckBox check = row.findViewById(R.id.group_member_check);
        check.setChecked(object.isSelected() || object.isHighlighted());
        // A row checked by the selected flag is also disabled, while a row checked only by the
        // highlighted flag stays enabled.
        check.setEnabled(!object.isSelected());
        return row;
    }
}
