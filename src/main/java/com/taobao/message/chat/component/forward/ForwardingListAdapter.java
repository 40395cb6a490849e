/*
 * Adapts a mixed list of contact rows (MsgCenterForwardingDataObject) and section titles
 * (MsgCenterForwardingTitleDataObject) on top of BaseMultiTypesListAdapter. mapData2Id picks the
 * layout for each item, and view2Holder finds the views that kind of row uses. bindViewHolder sets
 * the divider and the selection icon before the item binds its own content. The list reference is
 * shared with whoever passed it to changeData, and every change triggers a full
 * notifyDataSetChanged.
 */
package com.taobao.message.chat.component.forward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.widget.BaseMultiTypesListAdapter;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class ForwardingListAdapter extends BaseMultiTypesListAdapter<ForwardingViewHolder, Object> {

    private boolean isMultiChooseMode;

    public ForwardingListAdapter(Context context, int screenWidth) {
        super(context, screenWidth, null);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected ForwardingViewHolder view2Holder(
        View mRootView, int viewType) {
        ForwardingViewHolder viewHolder = new ForwardingViewHolder();
        // The item is looked up at index viewType, and only the views for that item's kind are
        // found, so the other holder fields stay null.
        Object item = mDataList.get(viewType);
        if (item instanceof MsgCenterForwardingDataObject) {
            viewHolder.name = (TextView)mRootView.findViewById(R.id.forwarding_name);
            viewHolder.userLogo = (TUrlImageView)mRootView.findViewById(R.id.forwarding_friend_image);
            if (viewHolder.userLogo != null) {
                viewHolder.userLogo.setStrategyConfig(ImageTool.imageStrategyConfig);
            }
            viewHolder.friendName = (TextView)mRootView.findViewById(R.id.forwarding_friend_name);
            viewHolder.nameRow = (LinearLayout)mRootView.findViewById(R.id.forwarding_ll_name_row);
            viewHolder.mSelected = (TIconFontTextView)mRootView.findViewById(R.id.forwarding_select_icon);

        } else if (item instanceof MsgCenterForwardingTitleDataObject) {
            viewHolder.displayTitleName = (TextView)mRootView.findViewById(R.id.forwarding_listView_title);
        }
        viewHolder.mRootView = mRootView;
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(ForwardingViewHolder mViewHolder, Object item, int position) {
        if (item instanceof MsgCenterForwardingDataObject) {
            // The divider shows only when a next item exists and is not a title; for [title, A, B,
            // title, C], A shows it while B and C hide it.
            if (mDataList.size() > position + 1 && !(mDataList.get(position + 1) instanceof MsgCenterForwardingTitleDataObject)) {
                mViewHolder.mRootView.findViewById(R.id.forwarding_item_divider).setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mRootView.findViewById(R.id.forwarding_item_divider).setVisibility(View.GONE);
            }
            // In multi-choose mode the icon switches between the checked and unchecked glyph and
            // color according to the item's selection; outside that mode the icon is hidden.
            if (isMultiChooseMode) {
                mViewHolder.mSelected.setVisibility(View.VISIBLE);
                if (((MsgCenterForwardingDataObject)item).isSelected()) {
                    mViewHolder.mSelected.setText(R.string.uik_icon_round_check_fill);
                    mViewHolder.mSelected.setTextColor(Env.getApplication().getResources().getColor(R.color.big_G));
                } else {
                    mViewHolder.mSelected.setText(R.string.uik_icon_round);
                    mViewHolder.mSelected.setTextColor(Env.getApplication().getResources().getColor(R.color.G));
                }
            } else {
                mViewHolder.mSelected.setVisibility(View.GONE);
            }
            ((MsgCenterForwardingDataObject)item).bindView(mViewHolder);

        } else if (item instanceof MsgCenterForwardingTitleDataObject) {

            ((MsgCenterForwardingTitleDataObject)item).bindView(mViewHolder);

        }

    }

    public void changeData(List<Object> items) {
        // Keeps the caller's list itself, so clearData and deleteItem later change that same list.
        mDataList = items;
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
        }

        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return mDataList;
    }

    public void deleteItem(Object itemData) {
        // Removes the first element for which itemData.equals returns true; if there is none, the
        // list is unchanged but a refresh still happens.
        mDataList.remove(itemData);
        notifyDataSetChanged();
    }

    @Override
    protected int mapData2Id(Object data) {
        if (data instanceof MsgCenterForwardingDataObject) {
            return R.layout.forwarding_list_item;
        } else if (data instanceof MsgCenterForwardingTitleDataObject) {

            return R.layout.forwarding_listview_title_item;
        }
        // Any other item type yields 0, which names no layout.
        return 0;
    }

    @Override
    protected View inflateByResourceId(int resId, ViewGroup parent) {
        // Inflated with no parent and not attached; with a null parent, the root's layout_
        // attributes are not turned into layout params.
        return mInflater.inflate(resId, null, false);
    }

    /**
     * Switching the mode rebinds every visible row, so the selection icons appear or disappear at
     * once.
     */
    public void enterMultiChooseMode(boolean multi) {
        isMultiChooseMode = multi;
        notifyDataSetChanged();
    }
}
