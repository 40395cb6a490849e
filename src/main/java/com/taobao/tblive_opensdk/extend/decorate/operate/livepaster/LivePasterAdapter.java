/*
 * Binds each LivePasterData of the shared list to a row: the preview comes from previewUrl, and
 * the check mark and its background show only when the entry is checked. Taps and long presses
 * become listener calls carrying the row's position at the moment of the touch. The adapter only
 * reads the list and never changes it or the checked flags. Whoever handles the listener must
 * update the list and notify the adapter.
 */
package com.taobao.tblive_opensdk.extend.decorate.operate.livepaster;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.LivePasterData;
import com.taobao.tblive_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * The anchor's paster list of LivePasterFragment, over the fragment's list (shared by reference):
 * a row shows its preview and whether it is checked; a tap reports itemSelected, a long press itemDel.
 */
public class LivePasterAdapter extends RecyclerView.Adapter<LivePasterAdapter.PasterHolder> {
    /**
     * Shared by reference with the fragment; a change in size must be followed by a notify call,
     * or get(position) may read past the end.
     */
    private final List<LivePasterData> mList;
    private ItemPickedListener mListener;

    public LivePasterAdapter(List<LivePasterData> list) {
        mList = list;
    }

    @NonNull
    @Override
    public PasterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PasterHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_decorate_simple_livepaster_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PasterHolder holder, int position) {
        LivePasterData data = mList.get(position);
        holder.cover.setImageUrl(data.previewUrl);
        holder.checked.setVisibility(data.checked ? View.VISIBLE : View.GONE);
        holder.checkedBg.setVisibility(data.checked ? View.VISIBLE : View.GONE);
        // Each bind sets new listeners. The position is read at touch time from the holder, since
        // rows move after inserts or removes without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION while a layout is pending, so a touch in that window is ignored.
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // A tap on an unchecked row at position 2 calls itemSelected(0, 2); on a
                    // checked one, itemSelected(1, 2).
                    mListener.itemSelected(mList.get(pos).checked ? 1 : 0, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.itemDel(pos);
                }
                // Returning true consumes the long press, so a tap is not reported after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListener(ItemPickedListener listener) {
        mListener = listener;
    }

    public interface ItemPickedListener {
        /** itemState: 1 when the tapped row was checked, else 0. */
        void itemSelected(int itemState, int position);

        void itemDel(int position);
    }

    /**
     * The three views are found once per holder and reused on every bind.
     */
    static class PasterHolder extends RecyclerView.ViewHolder {
        final TUrlImageView cover;
        final View checked;
        final View checkedBg;

        PasterHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.livepaster_cover);
            checked = itemView.findViewById(R.id.livepaster_checked);
            checkedBg = itemView.findViewById(R.id.livepaster_choose_coverview);
        }
    }
}
