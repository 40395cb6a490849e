/*
 * A RecyclerView adapter for the green-screen management list. Like GreenScreenAdapter, it shows
 * each picture and overlays a check layout and cover on checked entries. Each row also has a
 * delete button, which is hidden only for templates whose type is exactly "official". Both row
 * taps and delete taps are sent to the listener with the holder's adapter position read at click
 * time, and the adapter never changes dataList or checked flags itself.
 */
package com.taobao.pelrerix_opensdk.widget.greenscreen;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenScreenOperateAdapter extends RecyclerView.Adapter {
    public class GreenElementHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TUrlImageView mGreenElementView;
        public TUrlImageView green_del_view;
        public FrameLayout mCheckedLayout;
        public View mCoverView;

        public GreenElementHolder(View view) {
            super(view);
            mView = view;
            mCoverView = view.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView = (TUrlImageView) view.findViewById(R.id.greenelement_cover);
            mCheckedLayout = (FrameLayout) view.findViewById(R.id.greenelement_checked);
            green_del_view=(TUrlImageView) view.findViewById(R.id.greenscreen_del);
        }
    }

    public interface ItemPickedListener{
        void itemSelected(int lastPos, int curPos);

        void itemDel(int curPos);
    }

    /**
     * Set during binding to the last checked row bound, and -1 before any is bound. It is passed
     * as lastPos, so the listener can uncheck that row and check the tapped one.
     */
    int lastPosition = -1;
    List<ElementData> dataList;
    GreenScreenOperateAdapter.ItemPickedListener mItemPickedListener;
    boolean mDecorate = false;

    public GreenScreenOperateAdapter(List<ElementData> list){
        dataList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_decorate_greenelement_layout,parent,false);
        return new GreenElementHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GreenElementHolder videoHolder = (GreenElementHolder)holder;
        final ElementData data = dataList.get(position);
        // anchorGreenScreenDO must be non-null for every entry.
        videoHolder.mGreenElementView.setImageUrl(data.anchorGreenScreenDO.picUrl);
        if(data.checked){
            this.lastPosition = position;
        }
        videoHolder.mCheckedLayout.setVisibility(data.checked?View.VISIBLE:View.GONE);
        videoHolder.mCoverView.setVisibility(data.checked ? View.VISIBLE : View.GONE);
        videoHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it reflects any inserts or removals.
                // NO_POSITION, for example while the row is being removed, makes the tap a no-op.
                int currentPosition = videoHolder.getAdapterPosition();
                if(mItemPickedListener!=null && currentPosition != RecyclerView.NO_POSITION) {
                        mItemPickedListener.itemSelected(GreenScreenOperateAdapter.this.lastPosition, currentPosition);
                }
            }
        });

        // A null, empty or any other template type leaves the delete button visible. Setting both
        // branches undoes a recycled holder's earlier state.
        if (!TextUtils.isEmpty(data.templateType) && "official".equals(data.templateType)) {
            videoHolder.green_del_view.setVisibility(View.GONE);
        } else {
            videoHolder.green_del_view.setVisibility(View.VISIBLE);
        }

        // Reports the holder's current adapter position at click time, so rows not rebound after a
        // removal still report their current indices.
        videoHolder.green_del_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = videoHolder.getAdapterPosition();
                if (mItemPickedListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    // Only reports the index; the listener must remove the entry from dataList and
                    // notify the adapter.
                    mItemPickedListener.itemDel(currentPosition);
                }
            }

        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemPickedListener(GreenScreenOperateAdapter.ItemPickedListener listener){
        this.mItemPickedListener = listener;
    }
}
