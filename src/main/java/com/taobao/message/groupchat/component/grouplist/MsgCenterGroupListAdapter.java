/*
 * Adapts a list of MsgCenterGroupDataObject rows to two layouts, a title layout and a group
 * layout, chosen per row by whether the row is a title. The overrides mapData2Id, view2Holder and
 * bindViewHolder pick the layout, build a holder from the inflated view and fill it. Group rows
 * hide their divider when they are last in the list or followed by a title row. changeData swaps
 * the backing list, while clearData and deleteItem change it in place; each then calls
 * notifyDataSetChanged.
 */
package com.taobao.message.groupchat.component.grouplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.groupchat.R;
import com.taobao.message.uikit.widget.BaseMultiTypesListAdapter;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class MsgCenterGroupListAdapter extends BaseMultiTypesListAdapter<MsgCenterGroupListAdapter.GroupViewHolder, MsgCenterGroupDataObject> {

    /**
     * Shared by every adapter instance and set on each group avatar view in view2Holder.
     */
    static public ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.a("default", 72)
            .a();

    private boolean mIsShowSubTitle = false;

    public MsgCenterGroupListAdapter(Context ctx, int layout, List<MsgCenterGroupDataObject> data, boolean isShowSubTitle) {
        super(ctx, layout, data);
        mIsShowSubTitle = isShowSubTitle;
    }

    @Override
    protected int mapData2Id(MsgCenterGroupDataObject groupDataObject) {

        // group title
        if (groupDataObject.isVirtualTitleGroup()) {
            // Title rows and group rows use different layouts, so the holder built for each has
            // different fields filled.
            return R.layout.msgcenter_group_msg_title_item;
        }
        return R.layout.msgcenter_group_msg_item;
    }

    @Override
    protected void bindViewHolder(GroupViewHolder holder, MsgCenterGroupDataObject groupDataObject, int position) {
        if (groupDataObject.isVirtualTitleGroup()) {
            groupDataObject.bindView(holder);
        } else {

            // For rows [title A, g1, g2, title B, g3], g1 shows its divider, g2 hides it because a
            // title follows, and g3 hides it because it is last, found by reference comparison.
            MsgCenterGroupDataObject nextObject = null;
            if(position+1 < getData().size()) {
                nextObject = (MsgCenterGroupDataObject) getData().get(position + 1);
            }

            //最后一个不显示，下一个是标题时不显示
            if(getData().get(getData().size()-1) == groupDataObject || (nextObject != null && nextObject.isVirtualTitleGroup())) {
                holder.mDivider.setVisibility(View.GONE);
            }else{
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            groupDataObject.bindView(holder, mIsShowSubTitle);
        }
    }

    @Override
    protected GroupViewHolder view2Holder(View view, int position) {
        if (view == null) {
            return null;
        }
        // The holder's fields depend on the row at this position: a title holder gets only the
        // name view, so its avatar and divider stay null.
        MsgCenterGroupDataObject data = mDataList.get(position);
        GroupViewHolder holder = new GroupViewHolder();
        if (data.isVirtualTitleGroup()) {
            holder.mDisplayNameView = (TextView) view.findViewById(R.id.msgcenter_group_title);
        } else {
            holder.mAvatarView = (TUrlImageView) view.findViewById(R.id.msgcenter_group_icon);
            if (holder.mAvatarView != null) {
                holder.mAvatarView.setAutoRelease(false);
                holder.mAvatarView.setStrategyConfig(imageStrategyConfig);
            }

            holder.mDisplayNameView = (TextView) view.findViewById(R.id.msgcenter_group_content);
            holder.mDivider = (RelativeLayout) view.findViewById(R.id.msg_dialog_item_divider);
        }
        holder.mRootView = view;
        return holder;
    }

    @Override
    protected View inflateByResourceId(int resourceId, ViewGroup parent) {

        // With a null parent, the root's layout attributes from the XML are not resolved against a
        // parent, and attachToRoot false leaves adding the view to the caller.
        return mInflater.inflate(resourceId, null, false);
    }

    /**
     * Stores the given list reference itself, so later clearData and deleteItem calls change the
     * caller's list.
     */
    public void changeData(List<MsgCenterGroupDataObject> list) {
        this.mDataList = list;
        this.notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the current list in place; when no list is set, nothing happens and no refresh
        // is sent.
        if (this.mDataList != null) {
            mDataList.clear();
            this.notifyDataSetChanged();
        }
    }

    public static class GroupViewHolder {

        // 头像
        public TUrlImageView mAvatarView;

        // 群组名称
        public TextView mDisplayNameView;

        // 分割线
        public RelativeLayout mDivider;

        //item view
        public View mRootView;
    }

    /**
     * Returns the backing list as List<?>, which is why bindViewHolder casts the element it reads.
     */
    public List<?> getData() {
        return mDataList;
    }

    public void deleteItem(Object item) {
        // remove(Object) drops only the first element equal to item, and the whole list is
        // refreshed even when nothing matched.
        mDataList.remove(item);
        notifyDataSetChanged();
    }
}
