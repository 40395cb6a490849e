/*
 * Grid adapter for sticker choices. Position 0 is always an "add" tile; every other position shows
 * a sticker preview with a checked overlay. It keeps the caller's list reference, so the owning
 * fragment changes that list and then notifies the view. Binding records the most recently bound
 * checked position, and each tile click reports that position together with the clicked one to the
 * single ItemPickedListener.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple.livepaster;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.LivePasterData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class LivePasterSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final int TYPE_ADD = 0;
    public static final int TYPE_NORMAL = 1;
    private List<LivePasterData> mLivePasterDataList;
    private ItemPickedListener mListener;
    /**
     * Starts at -1 and is written only when a checked item is bound, so unchecking an item does
     * not reset it; click handlers read it at click time and pass it as the previous pick.
     */
    private int lastPosition;

    public LivePasterSimpleAdapter(List<LivePasterData> livePasterDataList) {
        mLivePasterDataList = livePasterDataList;
        lastPosition = -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so list element 0 is never drawn as a sticker; the
        // fragment fills that slot with an empty entry.
        if (position == 0){
            return TYPE_ADD;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD){
            return new LivePasterAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_add_livepaster_layout, parent, false));
        }else{
            return new LivePasterSimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_livepaster_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LivePasterSimpleViewHolder){
            LivePasterSimpleViewHolder livePasterSimpleViewHolder = (LivePasterSimpleViewHolder) holder;
            // The adapter position indexes the list directly because the add tile also occupies
            // element 0, which keeps list and adapter positions aligned.
            LivePasterData data = mLivePasterDataList.get(position);
            if (data == null){
                return;
            }
            // Both overlays are set on every bind, to visible or gone, so a recycled holder does
            // not keep another item's check mark.
            livePasterSimpleViewHolder.livepaster_checked_view.setVisibility(data.checked?View.VISIBLE:View.GONE);
            livePasterSimpleViewHolder.livepaster_checked_bg.setVisibility(data.checked?View.VISIBLE:View.GONE);
            if (data.checked){
                lastPosition = position;
            }
            livePasterSimpleViewHolder.livepaster_cover_view.setImageUrl(data.previewUrl);
            // The handler captures the bind-time position, while lastPosition is the field's value
            // when the click happens.
            livePasterSimpleViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemSelected(lastPosition, position);
                    }
                }
            });
        }else if (holder instanceof LivePasterAddViewHolder){
            ((LivePasterAddViewHolder) holder).mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile always reports position 0, which the fragment's listener treats
                    // as a request to open the sticker creation window.
                    if (mListener != null) {
                        mListener.itemSelected(lastPosition, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the element behind the add tile, so a grid showing only the add tile
        // has a size of 1.
        return mLivePasterDataList.size();
    }

    public class LivePasterSimpleViewHolder extends RecyclerView.ViewHolder{
        public View container;
        public TUrlImageView livepaster_cover_view;
        public FrameLayout livepaster_checked_view;
        public View livepaster_checked_bg;
        public LivePasterSimpleViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            livepaster_cover_view = itemView.findViewById(R.id.livepaster_cover);
            livepaster_checked_view = itemView.findViewById(R.id.livepaster_checked);
            livepaster_checked_bg = itemView.findViewById(R.id.livepaster_choose_coverview);
        }
    }

    public class LivePasterAddViewHolder extends RecyclerView.ViewHolder{
        private View mContainer;
        public LivePasterAddViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
        }
    }

    // 选中监听接口
    public interface ItemPickedListener{
        // 回调，提供回调方最后选择的位置和当前选择的位置
        void itemSelected(int lastPosition, int position);
    }

    public void setListener(ItemPickedListener listener) {
        this.mListener = listener;
    }
}
