/*
 * Shows a grid whose position 0 is always an "add" tile and whose later positions are paster tiles
 * drawn from the caller's list, which the adapter keeps by reference and reads on every bind.
 * While binding, it records the position of the latest checked paster it has bound. Every click on
 * either tile type goes to the single registered ItemPickedListener as that recorded position plus
 * the clicked position. The adapter never changes the list or the checked flags itself; the
 * listener does that and then asks for a rebind.
 */
package com.taobao.tblive_opensdk.decorate.simple.livepaster;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tblive_opensdk.R;

import com.taobao.tblive_opensdk.decorate.operate.livepaster.LivePasterData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class LivePasterSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    final public static int TYPE_ADD = 0;
    final public static int TYPE_NORMAL = 1;

    private List<LivePasterData> mLivePasterDataList;
    /**
     * Starts at -1 and changes only when a checked item is bound. It is not reset when an item is
     * unchecked, so it can still name a paster that is no longer checked.
     */
    private int lastPosition;
    private ItemPickedListener mListener;

    public LivePasterSimpleAdapter(List<LivePasterData> livePasterDataList) {
        mLivePasterDataList = livePasterDataList;
        lastPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so position 0 always gets the add layout
        // whatever its data holds.
        if(viewType == TYPE_ADD){
            return new LivePasterAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_add_livepaster_layout, parent, false));
        }
        else return new LivePasterSimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_livepaster_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof LivePasterSimpleViewHolder){
            LivePasterSimpleViewHolder videoHolder = (LivePasterSimpleViewHolder) holder;
            // Index 0 of the list belongs to the add tile, so paster data starts at index 1 and
            // the list position maps straight to the adapter position.
            LivePasterData livePasterData = mLivePasterDataList.get(position);
            // A null entry returns before any view is set, so a recycled holder keeps the previous
            // item's visibility, image and click handler.
            if (livePasterData == null) return;
            videoHolder.livepaster_checked_view.setVisibility(livePasterData.checked ? View.VISIBLE : View.GONE);
            videoHolder.livepaster_checked_bg.setVisibility(livePasterData.checked ? View.VISIBLE : View.GONE);
            // If several items are checked, the last one bound wins, so the value depends on bind
            // order and not on list order.
            if (livePasterData.checked) {
                lastPosition = position;
            }

            videoHolder.livepaster_cover_view.setImageUrl(livePasterData.previewUrl);


            // The click handler captures the position from bind time, so after any insert or move
            // the items must be rebound or clicks report stale indexes.
            videoHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemSelected(lastPosition, position);
                    }
                }
            });
        }else if(holder instanceof LivePasterAddViewHolder){
            LivePasterAddViewHolder videoHolder = (LivePasterAddViewHolder) holder;
            // The add tile reports its own position, which is 0. Listeners use that 0 to tell it
            // apart from a paster click.
            videoHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemSelected(lastPosition, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the entry at index 0, so the list must carry a placeholder there.
        // Otherwise the first real paster would be drawn as the add tile.
        return mLivePasterDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by position alone. For example, position 0 gives TYPE_ADD and
        // positions 1, 2 and so on give TYPE_NORMAL.
        if(position == 0) return TYPE_ADD;
        else return TYPE_NORMAL;
    }

    public class LivePasterSimpleViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public TUrlImageView livepaster_cover_view;
        public FrameLayout livepaster_checked_view;
        public View livepaster_checked_bg;

        public LivePasterSimpleViewHolder(View view) {
            super(view);
            container = view;
            livepaster_cover_view = (TUrlImageView) view.findViewById(R.id.livepaster_cover);
            livepaster_checked_view = (FrameLayout) view.findViewById(R.id.livepaster_checked);
            livepaster_checked_bg = view.findViewById(R.id.livepaster_choose_coverview);
        }
    }

    public class LivePasterAddViewHolder extends RecyclerView.ViewHolder {

        private View mContainer;
        public LivePasterAddViewHolder(View view){
            super(view);
            mContainer = view;
        }
    }

    public void setListener(ItemPickedListener listener){
        mListener = listener;
    }

    public interface ItemPickedListener {
        /**
         * lastPosition is -1 until some checked item has been bound. currentPosition is 0 for the
         * add tile.
         */
        void itemSelected(int lastPosition, int currentPosition);
    }
}
