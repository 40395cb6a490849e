/*
 * Wraps a DrawingEditorModel for data binding, forwarding one property change from the model and
 * keeping a list of DrawingViewModel objects index-aligned with the model's drawing list. Inserted
 * drawings get new view models at matching positions; after removals, the remaining view models
 * are renumbered. Action methods call into the model and then raise property notifications. Text
 * editing creates a separate view model for the cloned drawing, which exists until commit or
 * cancel.
 */
package com.taobao.taopai.business.drawing;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.graphics.Rect;

import com.taobao.tixel.dom.graphics.Drawing2D;

import java.util.ArrayList;
import java.util.List;

public class DrawingEditorViewModel extends BaseObservable
{
    private final DrawingEditorModel model;

    private Observable.OnPropertyChangedCallback onPropertyChanged = new OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId)
        {
            // Only property 38 is forwarded; other ids from the model are dropped.
            if (38 == propertyId) {
                notifyPropertyChanged(38);
            }
        }
    };

    private final ObservableList.OnListChangedCallback<ObservableList<Drawing2D>> onDrawingListChanged = new ObservableList.OnListChangedCallback<ObservableList<Drawing2D>>() {
        @Override
        public void onChanged(ObservableList<Drawing2D> sender)
        {
        }

        @Override
        public void onItemRangeChanged(ObservableList<Drawing2D> sender, int positionStart, int itemCount)
        {
        }

        @Override
        public void onItemRangeInserted(ObservableList<Drawing2D> sender, int positionStart, int itemCount)
        {
            // Inserting two drawings at position 1 creates view models with indices 1 and 2, each
            // added at its own index.
            for (int i = positionStart; i < positionStart+itemCount; ++i) {
                final DrawingViewModel viewModel = new DrawingViewModel(model, i);
                drawingViewModelList.add(i, viewModel);
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList<Drawing2D> sender, int fromPosition, int toPosition, int itemCount)
        {
        }

        @Override
        public void onItemRangeRemoved(ObservableList<Drawing2D> sender, int positionStart, int itemCount)
        {
            // Removal runs backwards so the remaining positions stay valid; then every view model
            // gets its new position, so after removing index 1 of 3, the former index 2 becomes 1.
            for (int i = positionStart + itemCount - 1; i >= positionStart; --i) {
                drawingViewModelList.remove(i);
            }

            final int size = drawingViewModelList.size();
            for (int i = 0; i < size; ++i) {
                drawingViewModelList.get(i).setIndex(i);
            }
        }
    };

    /**
     * Field initializers all run before the constructor body, so this list exists when the
     * constructor seeds it.
     */
    private final ArrayList<DrawingViewModel> drawingViewModelList = new ArrayList<>();

    private DrawingViewModel mutableDrawingViewModel;

    public DrawingEditorViewModel(DrawingEditorModel model)
    {
        this.model = model;

        model.addOnPropertyChangedCallback(onPropertyChanged);

        final ObservableList<Drawing2D> drawingList = model.getDrawingList();
        drawingList.addOnListChangedCallback(onDrawingListChanged);
        // Replays the existing drawings as one insertion at 0 to build the initial view models.
        onDrawingListChanged.onItemRangeInserted(drawingList, 0, drawingList.size());
    }

    public DrawingEditorModel getModel() {
        return model;
    }

    public ObservableList<Drawing2D> getDrawingList()
    {
        return model.getDrawingList();
    }

    public List<DrawingViewModel> getDrawingViewModelList()
    {
        return drawingViewModelList;
    }

    /*
     * Expose internal states to controller.
     */

    public boolean isActive()
    {
        return null != model.getActiveDrawing();
    }

    public Drawing2D getActiveDrawing()
    {
        return model.getActiveDrawing();
    }

    public boolean isEditing()
    {
        return null != model.getMutableDrawing();
    }

    public Rect getSafeRect() {
        return model.getSafeRect();
    }

    /*
     * Mutators
     */

    public void onMove(float dx, float dy)
    {
        // Notifies only when the model reports a real move.
        if (model.offsetActiveDrawingBy(dx, dy)) {
            notifyPropertyChanged(37);
        }
    }

    public void onActionDelete()
    {
        model.removeActiveDrawing();
    }

    public DrawingViewModel getMutableDrawing() {
        return mutableDrawingViewModel;
    }

    public void onActionClearActive()
    {
        model.clearActiveDrawing();
    }

    public void onActionEditText()
    {
        model.startEditing();

        if (null != model.getMutableDrawing()) {
            // Created with index -1 rather than a list position, and only when startEditing
            // produced a clone.
            mutableDrawingViewModel = new DrawingViewModel(model, -1);
        }
        else {
            mutableDrawingViewModel = null;
        }
        notifyPropertyChanged(39);
    }

    public void onActionCommit()
    {
        // Cleared before the model commits; property 38 is also raised because the active list
        // entry now holds the clone.
        mutableDrawingViewModel = null;

        model.commitEditing();

        notifyPropertyChanged(39);
        notifyPropertyChanged(38);
    }

    public void onActionCancel()
    {
        // Dropping the clone leaves the document and list unchanged.
        mutableDrawingViewModel = null;

        model.cancelEditing();

        notifyPropertyChanged(39);
    }
}
