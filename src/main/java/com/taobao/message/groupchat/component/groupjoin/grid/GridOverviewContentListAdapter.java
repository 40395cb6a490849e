/*
 * Feeds a grid RecyclerView from two lists laid end to end: data items take positions 0 to size-1
 * and operation items follow them. getItemCount adds the two sizes, and getDataAt maps an adapter
 * position back into whichever list holds it; onBindViewHolder and the widget's click listeners
 * both depend on that mapping. Every row inflates the same layout resource. Depending on the
 * item's type, a row shows either an avatar with an optional caption or a single operation button.
 * setIsItemRoundRect affects only holders created after it is called.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

public class GridOverviewContentListAdapter extends RecyclerView.Adapter<OverviewListViewHolder> {

    public static final String TAG = "GridOverviewContentListAdapter";

    /**
     * Data items come first in adapter order; the constructor keeps the list reference itself, so
     * later changes to that list are seen here.
     */
    protected List<OverviewListItemDataObject> mDataList;
    protected List<OverviewListItemDataObject> mOperationList;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected boolean mIsItemRoundRect;
    /**
     * Layout inflated for every row regardless of item type.
     */
    protected int mResourceId;

    public GridOverviewContentListAdapter(final Context context, final int resourceId,
                                          final ObservableExArrayList<OverviewListItemDataObject> dataList,
                                          final List<OverviewListItemDataObject> operationList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mOperationList =operationList;
        mResourceId = resourceId;
    }

    public void setIsItemRoundRect(final boolean isItemRoundRect) {
        mIsItemRoundRect = isItemRoundRect;
    }

    @Override
    public OverviewListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        OverviewListViewHolder navListViewHolder = new OverviewListViewHolder(mInflater.inflate(mResourceId, parent, false));
        // Read only when a holder is created, so holders made before setIsItemRoundRect keep their
        // original corners.
        if(mIsItemRoundRect) {
            ImageShapeFeature shapeFeature = new ImageShapeFeature();
            // rounded rectangle
            shapeFeature.setShape(1);
            // 5 dp is converted to pixels for the screen density and applied to all four corners.
            float cornerRaius = 5;
            cornerRaius = DisplayUtil.dip2px(mContext.getApplicationContext(), cornerRaius);
            shapeFeature.setCornerRadius(cornerRaius, cornerRaius, cornerRaius, cornerRaius);
            navListViewHolder.headView.addFeature(shapeFeature);
        }
     return   navListViewHolder;
    }

    @Override
    public void onBindViewHolder(final OverviewListViewHolder holder, final int position) {
        // Nothing is bound while the data list is null, even if operation items exist, matching
        // getDataAt, which returns null in that case.
        if(null == mDataList) {
            return;
        }
        final OverviewListItemDataObject object = getDataAt(position);
        // Null when the position falls outside both lists.
        if(null == object) {
            MessageLog.e(TAG, "onBindViewHolder: position:", position, " data is null");
            return;
        }
        // 2: common item, 1: operation item
        if(object.type == 2) {
            // Holders are recycled across item types, so each branch sets the visibility of the
            // views it depends on rather than relying on the previous binding.
            holder.operationLayout.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            UiUtils.setImageUrl(holder.headView, object.headUrl, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            // An empty caption hides the text view instead of showing empty text.
            if(TextUtils.isEmpty(object.content)){
                holder.contentTV.setVisibility(View.GONE);
            } else {
                holder.contentTV.setText(object.content);
                holder.contentTV.setVisibility(View.VISIBLE);
            }
        } else if(object.type == 1){
            holder.contentTV.setVisibility(View.GONE);
            holder.headView.setVisibility(View.GONE);
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.operationLayout.setText(object.content);
            holder.operationLayout.setContentDescription(object.description);
            holder.operationLayout.setEnabled(object.isValid);
        }
    }

    @Override
    public int getItemCount() {
        // Either list may be null and then counts as zero; for example, 5 data items and 2
        // operation items give 7.
        int count = 0;
        if(null != mDataList) {
            count += mDataList.size();
        }
        if(null != mOperationList) {
            count += mOperationList.size();
        }
        return count;
    }

    public List<OverviewListItemDataObject> getDataList() {
        return mDataList;
    }

    /**
     * Maps a position into the concatenated lists: with 5 data items and 2 operations, position 3
     * returns data item 3, position 6 returns operation item 6 - 5 = 1, and position 7 returns
     * null.
     */
    public OverviewListItemDataObject getDataAt(final int position) {
        if(null == mDataList) {
            return null;
        }

        if(position < mDataList.size()) {
            return mDataList.get(position);
        }

        if(null != mOperationList && (position - mDataList.size()) < mOperationList.size()) {
            return mOperationList.get(position - mDataList.size());
        }

        return null;
    }
}
