/*
 * Feeds a RecyclerView from a list of BodyShapeSetData, showing each item either as an on/off
 * switch row or as a body-shape row according to its content_type. getItemViewType returns that
 * content_type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * holder and attaches a click listener. The listener reports the row's position to the single
 * OnItemChoosedListener given through setOnItemChoosedListener. The list is stored by reference,
 * so whoever changes it must notify the adapter.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class BodyShapeSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BodyShapeSetData> shapeDataList;
    /**
     * Optional; clicks are dropped while it is null.
     */
    OnItemChoosedListener itemChoosedListener;
    public BodyShapeSetAdapter(Context context, List<BodyShapeSetData> shapeDataList) {
        this.context = context;
        this.shapeDataList = shapeDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the item's content_type, so 32 selects the switch layout and 16 the
        // body-shape layout.
        if(viewType == BodyShapeSetData.TYPE_SWITCH){
            return new BodyShapeSwitchViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.kb_item_beauty_switch, parent, false));
        }else if(viewType == BodyShapeSetData.TYPE_BODYSHAPE){
            return new BodyShapeShowViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.kb_item_beauty_show, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof BodyShapeSwitchViewHolder){
            BodyShapeSwitchViewHolder switchViewHolder = (BodyShapeSwitchViewHolder)holder;
            switchViewHolder.bind(shapeDataList.get(position).mSwitchData);
            switchViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChoosedListener != null) {
                        // Reads the position when the click happens rather than using the bound
                        // position, so the reported index matches the row's current place.
                        itemChoosedListener.onItemChoosed(holder.getLayoutPosition());
                    }
                }
            });
        }else if(holder instanceof BodyShapeShowViewHolder){
            BodyShapeShowViewHolder showViewHolder = (BodyShapeShowViewHolder) holder;
            BodyShapeSetData setData = shapeDataList.get(position);
            // Guards bind, which dereferences mKBBodyShapeRes; switch items leave that field null.
            if(setData.content_type == BodyShapeSetData.TYPE_BODYSHAPE){
                showViewHolder.bind(setData);
            }
            showViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChoosedListener != null) {
                        itemChoosedListener.onItemChoosed(holder.getLayoutPosition());
                    }
                }
            });
            // Must come after setOnClickListener, which makes the view clickable again; the item's
            // enable flag, not its clickable field, decides whether the row responds.
            showViewHolder.rootView.setClickable(shapeDataList.get(position).enable);
        }

    }

    @Override
    public int getItemCount() {
        return shapeDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shapeDataList.get(position).content_type;
    }

    public void setOnItemChoosedListener(OnItemChoosedListener itemChoosedListener) {
        this.itemChoosedListener = itemChoosedListener;
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemChoosedListener{
        public void onItemChoosed(int position);
    }
}
