/*
 * Feeds a grid of green-screen background pictures in which position 0 is always an "add" tile and
 * every later position is a picture cell. Each picture cell is sized to one third of the screen
 * width less 56dp, at a 9:16 portrait ratio. The list comes from the caller and is read here, not
 * changed, so index 0 must hold a placeholder entry for the add tile. Binding records which
 * element is checked, and a tap on either kind of cell reports that index together with the tapped
 * position through ItemPickedListener, which decides what the selection becomes.
 */
package com.taobao.tblive_opensdk.decorate.simple.greenscreen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.tblive_opensdk.R;

import com.taobao.pelrerix_opensdk.widget.greenscreen.ElementData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenScreenSimpleAdapter extends RecyclerView.Adapter {


    public static final int TYPE_ADD = 0;
    public static final int TYPE_NORMAL = 1;
     ItemPickedListener mItemPickedListener;
     /**
      * Index of the checked element as last seen during binding; -1 until a checked element is
      * bound, and it is never cleared here.
      */
     int lastPosition = -1;

     List<ElementData> dataList;

     Context mContext;

     /**
      * Cell size in pixels, computed once in the constructor, so a screen-size change is not
      * picked up by an adapter that already exists.
      */
     int calwidth;
     int calHeight;
    public GreenScreenSimpleAdapter(Context context, List<ElementData> elementDataList) {
        dataList = elementDataList;
        mContext = context;
        // Integer math, for example a 1080px screen where 56dp is 168px gives (1080 - 168) / 3 =
        // 304 wide, and then 304 * 16 / 9 = 540 high.
        calwidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPx(mContext,56)) / 3;
        calHeight = calwidth * 16 / 9;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ADD) {
            return new GreenAddViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_decorate_simple_add_green_layout, viewGroup, false));
        }

        return new GreenElementHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_decorate_simple_greenelement_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The holder type, set by getItemViewType, picks the branch, so every holder that is not
        // an element holder is cast to the add holder.
        if (viewHolder instanceof GreenScreenSimpleAdapter.GreenElementHolder) {
            GreenScreenSimpleAdapter.GreenElementHolder videoHolder = (GreenScreenSimpleAdapter.GreenElementHolder) viewHolder;
            ElementData data = dataList.get(i);

            ViewGroup.LayoutParams params = videoHolder.mView.getLayoutParams();
            params.width = calwidth;
            params.height = calHeight;
            videoHolder.mView.setLayoutParams(params);

            videoHolder.mGreenElementView.setImageUrl(data.anchorGreenScreenDO.picUrl);
            // lastPosition moves only when a checked item is rebound, so after a selection
            // changes, the listener must notify that item for the index to follow.
            if (data.checked) {
                lastPosition = i;
            }
            videoHolder.mCheckedView.setVisibility(data.checked ? View.VISIBLE : View.GONE);
            videoHolder.mCoverView.setVisibility(data.checked ? View.VISIBLE : View.GONE);
            videoHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemPickedListener != null) {
                        // The position is the one captured at bind time, while lastPosition is
                        // read when the tap happens.
                        mItemPickedListener.itemSelected(lastPosition, i);
                    }
                }
            });
        } else {

             GreenAddViewHolder videoHolder = (GreenAddViewHolder) viewHolder;
            videoHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemPickedListener != null) {
                        mItemPickedListener.itemSelected(lastPosition, i);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position uses the add layout, whatever data sits at index 0.
        if (position == 0) {
            return TYPE_ADD;
        }

        return TYPE_NORMAL;
    }

    public class GreenElementHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TUrlImageView mGreenElementView;

        public FrameLayout mCheckedView;

        public View mCoverView;

        public GreenElementHolder(View view) {
            super(view);
            mView = view;
            mCoverView = view.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView = view.findViewById(R.id.greenelement_cover);
            mCheckedView = view.findViewById(R.id.greenelement_checked);

        }

    }

    public class GreenAddViewHolder extends RecyclerView.ViewHolder {
        private View mContainer;

        public GreenAddViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
        }
    }

    public void setItemPickedListener(ItemPickedListener itemPickedListener) {
        mItemPickedListener = itemPickedListener;
    }

    public interface ItemPickedListener{
        /**
         * lastPosition is the adapter's last seen checked index, or -1, and position is the tapped
         * cell, with 0 meaning the add tile.
         */
        void itemSelected(int lastPosition, int position);
    }
}
