/*
 * A RecyclerView adapter that shows each ElementData's picture in a grid row. A tick and a cover
 * overlay appear only on checked entries. A tap does not change any checked flag itself: it
 * reports the last checked position and the tapped position to the listener, which has to update
 * the data and notify the adapter.
 */
package com.taobao.pelrerix_opensdk.widget.greenscreen;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenScreenAdapter extends RecyclerView.Adapter {
    public class GreenElementHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TUrlImageView mGreenElementView;
        public ImageView mCheckedView;
        public View mCoverView;

        public GreenElementHolder(View view) {
            super(view);
            mView = view;
            mCoverView = view.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView = (TUrlImageView) view.findViewById(R.id.greenelement_cover);
            mCheckedView = (ImageView) view.findViewById(R.id.greenelement_checked);
        }
    }

    public interface ItemPickedListener{
        void itemSelected(int lastPos, int curPos);
    }

    /**
     * Stays -1 until a checked row is bound, then holds the position of the most recently bound
     * checked row. For example, with row 3 checked and bound, tapping row 5 calls itemSelected(3,
     * 5).
     */
    int lastPosition = -1;
    List<ElementData> dataList;
    ItemPickedListener mItemPickedListener;

    public GreenScreenAdapter(List<ElementData> list){
        dataList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_greenelement_layout,parent,false);
        return new GreenElementHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GreenElementHolder videoHolder = (GreenElementHolder)holder;
        final ElementData data = dataList.get(position);
        // Each entry must have a non-null anchorGreenScreenDO, or binding throws.
        videoHolder.mGreenElementView.setImageUrl(data.anchorGreenScreenDO.picUrl);
        if(data.checked){
            this.lastPosition = position;
        }
        // Both branches are set because holders are recycled; a row that was checked before must
        // be hidden again.
        videoHolder.mCheckedView.setVisibility(data.checked?View.VISIBLE:View.GONE);
        videoHolder.mCoverView.setVisibility(data.checked?View.VISIBLE:View.GONE);
        videoHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so it is only current if the
                // row was rebound after any change to the list.
                if(mItemPickedListener!=null) mItemPickedListener.itemSelected(GreenScreenAdapter.this.lastPosition,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemPickedListener(ItemPickedListener listener){
        this.mItemPickedListener = listener;
    }
}
