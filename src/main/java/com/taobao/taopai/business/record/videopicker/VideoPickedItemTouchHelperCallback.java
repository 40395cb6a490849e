/*
 * Lets a RecyclerView reorder items by long-press drag, passing each move to the adapter, and
 * enlarges the dragged item by 10% while it is held. Swiping is turned off.
 */
package com.taobao.taopai.business.record.videopicker;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class VideoPickedItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private VideoPickeredAdapter adapter;
    RecyclerView.ViewHolder selectedHolder;

    public VideoPickedItemTouchHelperCallback(VideoPickeredAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed left and right; the swipe-left flag never fires because swipe is
        // disabled below.
        return makeMovementFlags(
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                ItemTouchHelper.LEFT
        );
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called each time the dragged item passes another; the adapter gets both adapter
        // positions to reorder.
        adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {}

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The holder is kept because the idle callback arrives with a null holder, and the field
        // is the only way to shrink the item back.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            selectedHolder = viewHolder;
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        if (selectedHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            selectedHolder.itemView.setScaleX(1);
            selectedHolder.itemView.setScaleY(1);
            selectedHolder = null;
        }
    }
}
