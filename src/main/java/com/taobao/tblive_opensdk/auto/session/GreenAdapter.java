/*
 * RecyclerView adapter that draws the preset background grid from a list it shares with the popup.
 * It shows a check mark and a cover on items whose choosed flag is set. It never changes the
 * selection itself: each tap forwards the last bound selected index and the tapped index to
 * IGreenInterface. The listener then toggles the flags and calls notifyItemChanged, and the rebind
 * that follows updates lastPosition.
 */
package com.taobao.tblive_opensdk.auto.session;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.tblive_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GreenData> mGreenDataList;
    /**
     * Index of the most recent item bound while selected, or -1 until one is bound; deselecting
     * that item does not reset it.
     */
    int lastPosition=-1;
    public GreenAdapter(List<GreenData> greenDataList) {
        this.mGreenDataList = greenDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GreenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_set_green,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GreenViewHolder viewHolder=(GreenViewHolder)holder;
        final GreenData greenData=mGreenDataList.get(position);
        viewHolder.mGreenElementView.setImageUrl(greenData.value);
        if(greenData.choosed){
            // Only selected items update this, so after a listener clears one item and sets
            // another, the rebind of the new one moves lastPosition there.
            lastPosition=position;
        }
        viewHolder.mCheckedView.setVisibility(greenData.choosed?View.VISIBLE:View.GONE);
        viewHolder.mCoverView.setVisibility(greenData.choosed?View.VISIBLE:View.GONE);
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIGreenInterface!=null){
                    // position is the index captured when this holder was bound, and lastPosition
                    // is read at tap time.
                    mIGreenInterface.onGreenChoose(lastPosition, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGreenDataList.size();
    }
    private IGreenInterface mIGreenInterface;
    public void setGreenInterface(IGreenInterface iGreenInterface){
        this.mIGreenInterface=iGreenInterface;
    }
        /**
         * cancelPositon is -1 when no selected item has been bound yet.
         */
        public interface IGreenInterface{
        public void onGreenChoose(int cancelPositon,int position);
    }

    /**
     * Looks up the image, check mark and cover once per inflated item view so binding can reuse
     * them.
     */
    public static class GreenViewHolder extends RecyclerView.ViewHolder{
        public View mView;
        public ImageView mCheckedView;
        public TUrlImageView mGreenElementView;
        public View mCoverView;

        public GreenViewHolder(View view) {
            super(view);
            mView=view;
            mCoverView=view.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView=(TUrlImageView)view.findViewById(R.id.greenelement_cover);
            mCheckedView=(ImageView)view.findViewById(R.id.greenelement_checked);
        }
    }
}
