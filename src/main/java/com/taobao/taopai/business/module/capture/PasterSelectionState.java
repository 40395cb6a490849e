/*
 * Holds a single selected paster and a pending one. Selecting an item whose isLocked is false
 * makes it pending: the state listens to that item and refreshes it. Once isLocked turns true, the
 * pending item becomes the selection. Applying a selection notifies the old and new categories of
 * the changed child and fires property id 15 to observers. clearSelection drops both the selection
 * and the pending item.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.material2.CategoryGroup;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.material2.PasterCategory;
import com.taobao.taopai.material2.PasterItem;

public class PasterSelectionState extends BaseObservable {
    private final MaterialSource dataService;
    private final CategoryGroup repository;

    private PasterCategory selectedCategory;
    private PasterItem selectedItem;
    /**
     * -1 whenever nothing is selected.
     */
    private int selectedPosition = -1;

    private PasterCategory pendingCategory;
    private PasterItem pendingItem;
    /**
     * Meaningful only while pendingItem is non-null.
     */
    private int pendingPosition;

    /**
     * Registered on at most one item at a time, the pending one.
     */
    private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            refreshSelection();
        }
    };

    public PasterSelectionState(MaterialSource dataService, CategoryGroup repository) {
        this.dataService = dataService;
        this.repository = repository;
    }

    /**
     * Compares by identity, not by bean content.
     */
    public boolean isSelected(PasterItem item) {
        return this.selectedItem == item;
    }

    public PasterItemBean getSelectedPaster() {
        return (selectedItem != null) ? selectedItem.getItemBean() : null;
    }

    public void select(@NonNull PasterCategory category, @NonNull PasterItem item, int position) {
        // An item that is not ready becomes pending, replacing any earlier pending item; the
        // current selection stays as it is meanwhile.
        if (!item.isLocked()) {
            setPending(category, item, position);
            return;
        }

        if (this.isSelected(item) && (item.getItemBean().itemId != null)) {
            // re-select
            return;
        }

        applySelection(category, item, position);
    }

    public void clearSelection() {
        applySelection(null, null, -1);
        setPending(null, null, -1);
    }

    public CategoryGroup getRepository() {
        return repository;
    }

    private void refreshSelection() {
        // Runs on any property change of the pending item; nothing happens until its isLocked
        // becomes true.
        if (this.pendingItem == null) {
            return;
        }

        if (!this.pendingItem.isLocked()) {
            return;
        }

        PasterItem pendingItem = this.pendingItem;
        PasterCategory pendingCategory = this.pendingCategory;
        int pendingPosition = this.pendingPosition;
        // Pending is cleared first, which also removes the callback, so a change raised during
        // applySelection cannot reapply it.
        setPending(null, null, -1);

        applySelection(pendingCategory, pendingItem, pendingPosition);
    }

    private void applySelection(@Nullable PasterCategory category, @Nullable PasterItem item, int position) {
        PasterCategory oldCategory = this.selectedCategory;
        PasterItem oldItem = this.selectedItem;
        int oldPosition = this.selectedPosition;

        // Reapplying the same item, or null over null, returns without notifying anyone.
        if (oldItem == item) {
            return;
        }

        this.selectedCategory = category;
        this.selectedItem = item;
        this.selectedPosition = position;

        // The old category is told first so it redraws the deselected child, then the new category
        // redraws the selected one.
        if ((oldCategory != null) && (oldItem != null)) {
            // dis-select
            oldCategory.onChildChanged(oldItem, oldPosition);
        }

        if ((this.selectedCategory != null) && (this.selectedItem != null)) {
            this.selectedCategory.onChildChanged(this.selectedItem, this.selectedPosition);
        }

        // Observers of this state receive property id 15 on every real change of selection.
        this.notifyPropertyChanged(15);
    }

    private void setPending(@Nullable PasterCategory category, @Nullable PasterItem item, int position) {
        if (this.pendingItem != null) {
            this.pendingItem.removeOnPropertyChangedCallback(this.callback);
        }

        this.pendingCategory = category;
        this.pendingItem = item;
        this.pendingPosition = position;

        // The callback is added before refresh, so a change raised during refresh still reaches
        // refreshSelection.
        if (item != null) {
            item.addOnPropertyChangedCallback(this.callback);
            item.refresh();
        }
    }
}
