/*
 * Shows a list of GreenData images in a RecyclerView, with a check mark and a cover overlay on
 * each entry flagged choosed. Binding records the chosen row in lastPosition. A tap passes that
 * row and the tapped row to the IGreenInterface listener, and the adapter itself never changes any
 * choosed flag. Until setGreenInterface is called, taps do nothing.
 */
package com.taobao.pelrerix_opensdk.extend.auto.session;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GreenData> mGreenDataList;
    /**
     * Position of the last bound item whose choosed flag was true, or -1 before any such item is
     * bound; binding an unchosen item leaves it unchanged. Example: binding rows 0 to 3 with row 2
     * chosen leaves it at 2.
     */
    int lastPosition=-1;

    /**
     * Keeps the caller's list itself, so it must not be null, and later edits to it appear once
     * the caller notifies the adapter.
     */
    public GreenAdapter(List<GreenData> dataList) {
        super();
        this.mGreenDataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GreenAdapter.GreenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_set_green, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GreenViewHolder mHolder = (GreenViewHolder) holder;
        final GreenData data = mGreenDataList.get(position);
        mHolder.mGreenElementView.setImageUrl(data.value);
        if (data.choosed) {
            lastPosition=position;
        }
        // Both overlays are set on every bind, so a recycled holder never keeps the marks of the
        // row it showed before.
        mHolder.mCheckedView.setVisibility(data.choosed ? View.VISIBLE : View.GONE);
        mHolder.mCoverView.setVisibility(data.choosed ? View.VISIBLE : View.GONE);
        mHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIGreenInterface != null) {
                    // Sends lastPosition as it stands at tap time, together with the position
                    // captured when this row was bound.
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

    public void setGreenInterface(IGreenInterface greenInterface) {
        this.mIGreenInterface = greenInterface;
    }

    public interface IGreenInterface {
        void onGreenChoose(int lastPosition,int position);
    }

    public static class GreenViewHolder extends RecyclerView.ViewHolder {

        public View mCoverView;
        public TUrlImageView mGreenElementView;
        public ImageView mCheckedView;

        public View mView;

        public GreenViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mCoverView = itemView.findViewById(R.id.greenelement_choose_coverview);
            mGreenElementView = (TUrlImageView) itemView.findViewById(R.id.greenelement_cover);
            mCheckedView = (ImageView) itemView.findViewById(R.id.greenelement_checked);
        }
    }
}
