/*
 * Wraps one row of a group list. The row is either a title row, when mTitle is non-empty, or a row
 * backed by a Group. bindView fills a GroupViewHolder: a title row only gets its text, while a
 * group row gets its avatar and display name, optionally suffixed with the subIndex extra.
 */
package com.taobao.message.groupchat.component.grouplist;

import android.text.TextUtils;

import com.taobao.message.groupchat.R;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

public class MsgCenterGroupDataObject {

    private Group               group;

    // 标题，非空时为标题项
    public String               mTitle;

    public MsgCenterGroupDataObject() {

    }

    public MsgCenterGroupDataObject(String title) {
        mTitle = title;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    // 是否是群标题
    public boolean isVirtualTitleGroup() {
        return !TextUtils.isEmpty(mTitle);
    }

    // 是否是虚拟群
    public boolean isVirtualGroup() {
        // False when no group is set; otherwise true only for a group whose type is "V".
        return group != null && "V".equals(group.getGroupType());
    }

    // 绑定
    public void bindView(MsgCenterGroupListAdapter.GroupViewHolder viewHolder) {
        bindView(viewHolder, false);
    }

    /**
     * Title rows return after setting text because their holder carries only the name view; group
     * rows expect getGroup() to be non-null.
     */
    public void bindView(MsgCenterGroupListAdapter.GroupViewHolder viewHolder, boolean showSubTitle) {
        if (viewHolder == null) {
            return;
        }

        if (isVirtualTitleGroup()) {
            viewHolder.mDisplayNameView.setText(mTitle);
            return;
        }

        UiUtils.setImageUrl(viewHolder.mAvatarView,
                getGroup().getAvatarURL(),
                R.drawable.alimp_default_avatar,
                R.drawable.alimp_default_avatar);

        if (viewHolder.mDisplayNameView != null) {
            String displayName = getGroup().getDisplayName();
            String displayMark = "";

            // The suffix is added only when requested, when the name is non-empty, when the type
            // is not "V" and when the extra map has a subIndex key; for example, name Foo with
            // subIndex 2 shows Foo_2.
            if (showSubTitle && !TextUtils.isEmpty(group.getDisplayName()) && !"V".equals(group.getGroupType()) && group.getExtInfo() != null && group.getExtInfo().keySet().contains("subIndex")) {
                displayMark = group.getExtInfo().get("subIndex");
                displayName = displayName + "_" + displayMark;
            }
            viewHolder.mDisplayNameView.setText(displayName);
        }
    }
}
