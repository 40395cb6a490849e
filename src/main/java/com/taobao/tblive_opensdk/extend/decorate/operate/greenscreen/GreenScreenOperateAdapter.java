/*
 * Shows each ElementData as a row with its image, a cover and check mark when the item is checked,
 * and a delete icon that is hidden for "official" templates. Beyond lastPosition, the adapter
 * keeps no selection state of its own. Clicks report lastPosition and the clicked row's current
 * adapter position to the ItemPickedListener, which toggles the checked flags and calls notify.
 * The list is held by reference, so the owner's changes appear after its notify calls.
 */
package com.taobao.tblive_opensdk.extend.decorate.operate.greenscreen;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tblive_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.ElementData;

public class GreenScreenOperateAdapter extends RecyclerView.Adapter {

    ItemPickedListener mItemPickedListener;

    public class GreenElementHolder extends RecyclerView.ViewHolder {
        public View mView;
        public View mCoverView;
        public TUrlImageView mGreenElementView;
        public FrameLayout mCheckedLayout;

        public TUrlImageView green_del_view;
        public GreenElementHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mCoverView = itemView.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView = itemView.findViewById(R.id.greenelement_cover);
            mCheckedLayout = itemView.findViewById(R.id.greenelement_checked);
            green_del_view = itemView.findViewById(R.id.greenscreen_del);
        }
    }

    List<ElementData> dataList;
    /**
     * Stays -1 until a checked row is bound. It is only ever set, never reset, so it keeps its old
     * value after that row is unchecked or removed. For example, with row 2 checked, binding sets
     * it to 2, and a later click on row 1 reports (2, 1).
     */
    int lastPosition = -1;
    boolean mDecorate = false;

    public GreenScreenOperateAdapter(List<ElementData> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new GreenElementHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_decorate_greenelement_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GreenElementHolder greenElementHolder = (GreenElementHolder) holder;
        ElementData chooseDataHolder = dataList.get(position);

        greenElementHolder.mGreenElementView.setImageUrl(chooseDataHolder.anchorGreenScreenDO.picUrl);
        if (chooseDataHolder.checked) {
            // Because this is set during binding, it reflects the last checked row that was drawn,
            // not a scan of the whole list.
            lastPosition = position;
        }
        greenElementHolder.mCheckedLayout.setVisibility(chooseDataHolder.checked ? View.VISIBLE : View.GONE);
        greenElementHolder.mCoverView.setVisibility(chooseDataHolder.checked ? View.VISIBLE : View.GONE);
        // The listener reads the holder's current adapter position at click time, so rows not
        // rebound after a removal still report their current indices.
        greenElementHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = greenElementHolder.getAdapterPosition();
                if (null != mItemPickedListener && currentPosition != RecyclerView.NO_POSITION) {
                    mItemPickedListener.itemSelected(lastPosition, currentPosition);
                }
            }
        });

        // The delete icon is hidden only when templateType is exactly "official". A null, empty or
        // any other value shows it.
        if(!TextUtils.isEmpty(chooseDataHolder.templateType) && "official".equals(chooseDataHolder.templateType)){
            greenElementHolder.green_del_view.setVisibility(View.GONE);
        }else {
            greenElementHolder.green_del_view.setVisibility(View.VISIBLE);
        }

        greenElementHolder.green_del_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at click time and ignores clicks on rows already
                // being removed, which report NO_POSITION.
                int currentPosition = greenElementHolder.getAdapterPosition();
                if (null != mItemPickedListener && currentPosition != RecyclerView.NO_POSITION) {
                    mItemPickedListener.itemDel(currentPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemPickedListener(ItemPickedListener listener) {
        mItemPickedListener = listener;
    }

    /**
     * lastPosition can be -1, or out of range after removals, so implementations bounds-check it
     * before indexing the list.
     */
    public interface ItemPickedListener {
        void itemSelected(int lastPosition, int position);
        void itemDel(int position);

    }
}
