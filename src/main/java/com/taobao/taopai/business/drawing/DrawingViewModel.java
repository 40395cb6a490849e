/*
 * Exposes a DrawingModel to data binding and keeps one DrawingItem per drawing in step with the
 * model's observable list. It relays the model's selection change (38). It raises 37 only when a
 * move really changes the position, and 39 whenever the edit state changes. An edit runs as
 * startEdit followed by either confirmEdit, which swaps the edited copy in, or cancelEdit, which
 * drops it.
 */
package com.taobao.taopai.business.drawing;

import android.databinding.Observable;
import android.databinding.ObservableList;
import android.graphics.Rect;

import com.taobao.tixel.dom.shape.DomElement;

import java.util.ArrayList;
import java.util.List;

public class DrawingViewModel extends android.databinding.BaseObservable {
    private final DrawingModel model;
    private final ArrayList<DrawingItem> items;
    private DrawingItem selectedItem;

    /**
     * The current list contents are replayed as one insertion at 0, so items starts filled; later
     * changes arrive through the listener.
     */
    public DrawingViewModel(DrawingModel model) {
        this.items = new ArrayList<>();
        this.model = model;
        this.model.addOnPropertyChangedCallback(this.modelListener);
        ObservableList<DomElement> list = model.getDrawings();
        list.addOnListChangedCallback(this.listListener);
        this.listListener.onItemRangeInserted(list, 0, list.size());
    }

    public DrawingModel getModel(){
        return this.model;
    }

    public ObservableList<DomElement> getDrawings(){
        return this.model.getDrawings();
    }

    public List<DrawingItem> getItems(){
        return this.items;
    }

    public boolean hasSelection(){
        return this.model.getSelected() != null;
    }

    public DomElement getSelected(){
        return this.model.getSelected();
    }

    public boolean hasEditBackup(){
        return this.model.getEditBackup() != null;
    }

    public Rect getSafeRect(){
        return this.model.getSafeRect();
    }

    public void moveSelected(float deltaX, float deltaY) {
        if(this.model.moveSelected(deltaX, deltaY)){
            // 37: position changed
            this.notifyPropertyChanged(37);
        }
    }

    public void deleteSelected(){
        this.model.deleteSelected();
    }

    public DrawingItem getSelectedItem(){
        return this.selectedItem;
    }

    public void clearSelection(){
        this.model.clearSelection();
    }

    /**
     * With a selection, the selected item becomes an index -1 DrawingItem that reads the model's
     * edit copy; without one it is null.
     */
    public void startEdit(){
        this.model.backupSelected();
        final DomElement backup = this.model.getEditBackup();
        if(backup != null){
            this.selectedItem = new DrawingItem(this.model, -1);
        } else {
            this.selectedItem = null;
        }
        this.notifyPropertyChanged(39);
    }

    /**
     * Raises 39 so the fragment sends edit stop, then 38, because the selected element is now the
     * swapped-in copy.
     */
    public void confirmEdit(){
        this.selectedItem = null;
        this.model.restoreSelected();
        this.notifyPropertyChanged(39);
        this.notifyPropertyChanged(38);
    }

    public void cancelEdit(){
        this.selectedItem = null;
        this.model.discardBackup();
        this.notifyPropertyChanged(39);
    }


    /**
     * Only selection changes (38) are forwarded to this view model's own observers.
     */
    private Observable.OnPropertyChangedCallback modelListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (38 == propertyId) {
                notifyPropertyChanged(38);
            }
        }
    };

    /**
     * Only insertions and removals change the items list; change and move events are ignored.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<DomElement>> listListener = new ObservableList.OnListChangedCallback<ObservableList<DomElement>>() {
        @Override
        public void onChanged(ObservableList<DomElement> sender) {

        }

        @Override
        public void onItemRangeChanged(ObservableList<DomElement> sender, int positionStart, int itemCount) {

        }

        @Override
        public void onItemRangeInserted(ObservableList<DomElement> sender, int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                final DrawingItem item = new DrawingItem(model, i);
                items.add(i, item);
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList<DomElement> sender, int fromPosition, int toPosition, int itemCount) {

        }

        @Override
        public void onItemRangeRemoved(ObservableList<DomElement> sender, int positionStart, int itemCount) {
            // Removes from the end backwards, so no removal shifts a position still to be removed.
            // It then renumbers every item so its index matches its list position; removing index
            // 1 of three items leaves indices 0 and 1.
            for(int i = positionStart + itemCount - 1; i >= positionStart; i--){
                items.remove(i);
            }
            for(int i = 0, size = items.size(); i < size; i++){
                items.get(i).setIndex(i);
            }
        }
    };
}
