/*
 * Shows the items of one PasterCategory in a RecyclerView, binding each to a PasterVH. A PasterVH
 * draws the cover, loading and selection state and reports exposure to the tracker. The item list
 * is observed only while the adapter is attached to a RecyclerView. Clicks go to the shared
 * PasterSelectionState, which applies the selection at once or holds it as pending.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.taopai.adapter.RecyclerAdapterCallback2;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.material2.Displayable;
import com.taobao.taopai.material2.PasterCategory;
import com.taobao.taopai.material2.PasterItem;
import com.taobao.taopai.services.ServiceLocator;

public class PasterItemAdapter extends RecyclerView.Adapter {

    private final PasterCategory category;
    private final PasterSelectionState selectionState;
    /**
     * Registered on the category's item list only while attached; it is built around this adapter.
     */
    private final RecyclerAdapterCallback2<ObservableList<Displayable>> callback;
    private TaopaiParams params;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPasterHolder((PasterVH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPasterHolder(parent, viewType);
    }

    public PasterItemAdapter(PasterSelectionState selectionState, PasterCategory category, TaopaiParams params) {
        this.category = category;
        this.params=params;
        this.selectionState = selectionState;
        this.callback = new RecyclerAdapterCallback2(this);
        // Stable ids come from each item's getId, so ids must be unique within the category.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the removal in onDetachedFromRecyclerView, so a detached adapter stops
        // listening to the list.
        category.getItems().addOnListChangedCallback(callback);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        category.getItems().removeOnListChangedCallback(callback);
    }

    @Override
    public long getItemId(int position) {
        Displayable item = category.getItems().get(position);
        return item.getId();
    }

    public PasterVH createPasterHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent, R.layout.taopai_paster_item);
        return new PasterVH(view);
    }

    private View inflateItemView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void bindPasterHolder(PasterVH holder, int position) {
        // Every entry in the Displayable list is cast to PasterItem, so the category must hold
        // only PasterItems.
        PasterItem item = (PasterItem) this.category.getItems().get(position);
        boolean selected = this.selectionState.isSelected(item);
        holder.bind(item, selected);
    }

    @Override
    public int getItemCount() {
        return this.category.getItems().size();
    }

    public class PasterVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public ProgressBar progress;
        public ImageView status;
        public ImageView scene;

        public PasterVH(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.progress = (ProgressBar) itemView.findViewById(R.id.tp_record_pb);
            this.status = (ImageView) itemView.findViewById(R.id.status);
            this.scene = (ImageView) itemView.findViewById(R.id.tp_scence);
            itemView.setOnClickListener(this);
        }

        public void bind(PasterItem item, boolean selected) {
            PasterItemBean pasterItemBean = item.getItemBean();

            boolean isUseable = item.isLocked();
            boolean isLoading = item.isLoading();
            // The status icon is hidden for an unselected item that is loading or locked. For
            // example, selected=false, loading=false and locked=false keeps it visible; a selected
            // item always shows it, activated.
            boolean flag = !selected && (isLoading || isUseable);


            // Exposure is reported on every bind, so an item rebound after scrolling or a change
            // is reported again.
            VideoRecordingTracker.TRACKER.trackEmojiExposure(pasterItemBean.tid,category.getName(),params);

            this.status.setActivated(selected);
            this.status.setVisibility(flag  ? View.GONE : View.VISIBLE);
            this.progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            ServiceLocator.imageLoader.load(pasterItemBean.coverUrl,icon);
            this.icon.setContentDescription(pasterItemBean.name);
            // The scene marker shows only for items with an itemId; those items also get a
            // per-item exposure event.
            this.scene.setVisibility(pasterItemBean.itemId == null ? View.GONE: View.VISIBLE);
            if(pasterItemBean.itemId != null) {
                VideoRecordingTracker.TRACKER.trackEmojiItemExposure(pasterItemBean.tid,pasterItemBean.itemId,params);
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = this.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, e.g. while the holder's item has just been removed;
            // the click is ignored.
            if (-1 == adapterPosition) {
                return;
            }
            PasterItem item = (PasterItem) PasterItemAdapter.this.category.getItems().get(adapterPosition);
            PasterItemBean pasterItemBean=item.getItemBean();

            VideoRecordingTracker.TRACKER.trackEmojiSelected(pasterItemBean.tid,category.getName(),params);
            // The position is passed so the selection state can notify the category about that
            // child later.
            PasterItemAdapter.this.selectionState.select(PasterItemAdapter.this.category, item, adapterPosition);
        }
    }
}
