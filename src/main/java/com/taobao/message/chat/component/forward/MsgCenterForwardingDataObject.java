/*
 * Represents one contact row in a forwarding list by wrapping a ForwardingData record together
 * with a selection flag. bindView writes that record into a ForwardingViewHolder. equals and
 * hashCode make two rows match when their records match. deepCopy turns a mixed list of rows and
 * title rows into new rows built from copies of the records, with the search name and search
 * nickname filled in so that SearchViewTemplate can match against them.
 */
package com.taobao.message.chat.component.forward;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.chat.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgCenterForwardingDataObject extends SearchBaseDataObject {
    /**
     * The record this row shows and compares by; bindView and deepCopy both dereference it, so it
     * must be set before either is used.
     */
    private ForwardingData forwardingData;

    public ForwardingData getForwardingData() {
        return forwardingData;
    }

    public void setForwardingData(ForwardingData forwardingData) {
        this.forwardingData = forwardingData;
    }

    /**
     * Starts false; deepCopy never copies it, so every copied row begins unselected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MsgCenterForwardingDataObject() {

    }

    /**
     * Precondition: getForwardingData() is non-null and holder.userLogo exists, since neither is
     * null-checked here, while name and friendName are optional and skipped when absent.
     */
    public void bindView(ForwardingViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (!TextUtils.isEmpty(getForwardingData().getHeadUrl())) {
            // The logo's tag remembers which URL was last loaded into this possibly recycled
            // holder, so the image request is skipped when the same URL is bound again.
            String oldHeadUrl = (String) holder.userLogo.getTag();
            if (TextUtils.isEmpty(oldHeadUrl) || !oldHeadUrl.equals(getForwardingData().getHeadUrl())) {
                holder.userLogo.setTag(getForwardingData().getHeadUrl());
                holder.userLogo.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
                holder.userLogo.setErrorImageResId(R.drawable.alimp_default_avatar);
                holder.userLogo.setImageUrl(getForwardingData().getHeadUrl());
            }

        } else {
            // Clearing the tag makes a later bind with any URL treat it as new and load it.
            holder.userLogo.setTag(null);
            // A positive resource id is used as a local icon; zero or less falls back to the
            // default avatar.
            if (getForwardingData().getHeadIcon() > 0) {
                holder.userLogo.setImageResource(getForwardingData().getHeadIcon());
            } else {
                holder.userLogo.setImageResource(R.drawable.alimp_default_avatar);
            }
        }

        if (holder.name != null) {
            if (!TextUtils.isEmpty(getForwardingData().getName())) {
                holder.name.setText(getForwardingData().getName());
            } else {
                holder.name.setText("");
            }
        }

        if (holder.friendName != null) {
            // The friend name must also be non-empty and differ from the display name, so for name
            // "Ann", friend name "Annie" and type 2 the label reads "(Annie)", while friend name
            // "Ann" hides it.
            if (!TextUtils.isEmpty(getForwardingData().getTaoFriendName()) && !getForwardingData().getTaoFriendName().equals(getForwardingData().getName())
                    && getForwardingData().getContactType() == 2) {
                // Shown only for contact type 2; otherwise the friend name is hidden.
                holder.friendName.setText("(" + getForwardingData().getTaoFriendName() + ")");
                holder.friendName.setVisibility(View.VISIBLE);
            } else {
                holder.friendName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgCenterForwardingDataObject)) {
            return false;
        }
        MsgCenterForwardingDataObject object = (MsgCenterForwardingDataObject) o;
        // Matches when both rows hold the same record or records that are equal by
        // ForwardingData.equals.
        return this.forwardingData == object.forwardingData || (this.forwardingData != null && this.forwardingData.equals(object.forwardingData));
    }

    @Override
    public int hashCode() {
        if (this.forwardingData == null) {
            return super.hashCode();
        }
        // Delegating to the record keeps rows with equal records in the same hash bucket, in step
        // with equals.
        return this.forwardingData.hashCode();
    }

    /**
     * Precondition: every element that is not a title row must be a MsgCenterForwardingDataObject
     * with non-null data, or the cast or the getters throw; the returned list is new and only
     * holds rows.
     */
    public static List<Object> deepCopy(List<Object> originDataSource) {
        List<Object> copyDataSource = new ArrayList<>();
        for (Iterator<Object> iterator = originDataSource.iterator(); iterator.hasNext();) {
            Object baseForwardingObject = iterator.next();
            MsgCenterForwardingDataObject object = new MsgCenterForwardingDataObject();
            // title rows are left out of the copy
            if (!(baseForwardingObject instanceof MsgCenterForwardingTitleDataObject)) {
                // Only the listed fields are carried into the fresh ForwardingData, so the head
                // icon and the selection flag are not part of the copy.
                ForwardingData data = new ForwardingData();
                MsgCenterForwardingDataObject msgCenterForwardingDataObject = (MsgCenterForwardingDataObject) baseForwardingObject;
                data.setName(msgCenterForwardingDataObject.getForwardingData().getName());
                data.setContactType(msgCenterForwardingDataObject.getForwardingData().getContactType());
                data.setUpdateTime(msgCenterForwardingDataObject.getForwardingData().getUpdateTime());
                data.setCcCode(msgCenterForwardingDataObject.getForwardingData().getCcCode());
                data.setHeadUrl(msgCenterForwardingDataObject.getForwardingData().getHeadUrl());
                data.setNickName(msgCenterForwardingDataObject.getForwardingData().getNickName());
                data.setUserId(msgCenterForwardingDataObject.getForwardingData().getUserId());
                data.setUserType(msgCenterForwardingDataObject.getForwardingData().getUserType());
                data.setIsRecent(msgCenterForwardingDataObject.getForwardingData().isRecent());
                data.setTaoFriendName(msgCenterForwardingDataObject.getForwardingData().getTaoFriendName());
                object.setForwardingData(data);
                // Search name and nickname come from the copied record, and these are the fields
                // SearchViewTemplate matches a query against.
                object.setSearchName(data.getName());
                object.setSearchNickName(data.getNickName());
                copyDataSource.add(object);
            }
        }

        return copyDataSource;
    }
}
