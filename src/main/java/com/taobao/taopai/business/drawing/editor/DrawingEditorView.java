/*
 * Drives the drawing editor screen from a DrawingViewModel. Every element in the model's drawings
 * list gets a read-only DrawingBinder and a child view in positionLayout at the same index, kept
 * in step by a list callback; a decor view frames the selected drawing, carries delete and edit
 * buttons, and moves it when dragged. Model coordinates are in drawing units (the model's view
 * width and height) and are scaled to layout pixels for display and scaled back for drags.
 * Property-change callbacks refresh the decor, the edit buttons, the selected drawing's position
 * and the safe-area background. While an edit backup exists, the editable layout with its own
 * editable binder replaces positionLayout.
 */
package com.taobao.taopai.business.drawing.editor;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableList;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.android.layout.LayoutRatios;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.android.widget.DelegateLayoutManager;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.drawing.DrawingItem;
import com.taobao.taopai.business.drawing.DrawingModel;
import com.taobao.taopai.business.drawing.DrawingViewModel;
import com.taobao.tixel.dom.shape.DomElement;

import java.util.ArrayList;
import java.util.List;

public class DrawingEditorView extends Observable.OnPropertyChangedCallback implements View.OnClickListener, View.OnTouchListener {

	private final View root;
    private final DelegateLayout editableLayout;
    private final DelegateLayout positionLayout;
    private final DelegateLayout contentLayout;
    private final View decor;
    private final ImageView cancelButton;
    private final ImageView commitButton;
    private final View dimView;
    private final AspectRatioController ratioController;

    private final DrawingBinder editableBinder;

    private DrawingViewModel model;

    /**
     * Non-decor children are measured at their element size in drawing units and then scaled into
     * pixels; the decor is measured directly in pixels. For example, with a layout 1080 wide and a
     * drawing 720 wide, widthRatio is 1.5, so an element 200 wide is measured at 200 and drawn at
     * 300; the decor, with margins of minus the inset, is measured at 300 plus twice the inset.
     */
    private final DelegateLayout.LayoutManager2 positionLayoutManager = new DelegateLayoutManager() {

		@Override
		protected void measure2(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
			final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			setMeasuredSize(layout, widthSize, heightSize);

			// The model is read with no null check, so a model must be bound before this layout is
			// measured.
			final DrawingModel drawing = model.getModel();

			final int drawingWidth = drawing.getViewWidth();
			final int drawingHeight = drawing.getViewHeight();

			// measure children
			final int childCount = layout.getChildCount();

	        final float widthRatio = (float)widthSize / drawingWidth;
            final float heightRatio = (float)heightSize / drawingHeight;

			for (int i = 0; i < childCount; i++) {
				final View child = layout.getChildAt(i);

				// The decor's tag is the selected element, set in updateDecor; with no selection
				// it is null and the decor is not measured.
				final DomElement object = (DomElement)child.getTag();

				if (null == object) {
					continue;
				}

				final float elementWidth = object.getWidth();
				final float elementHeight = object.getHeight();

	            if (isNotDecor(child)) {
					final int childWidthSpec = MeasureSpec.makeMeasureSpec((int)elementWidth, MeasureSpec.EXACTLY);
					final int childHeightSpec = MeasureSpec.makeMeasureSpec((int)elementHeight, MeasureSpec.EXACTLY);
					child.measure(childWidthSpec, childHeightSpec);

	                // size
					child.setScaleX(widthRatio);
					child.setScaleY(heightRatio);

					// With the pivot at the top-left corner, scaling grows the view down and to
					// the right from the position set in layoutChildren.
					child.setPivotX(0);
                    child.setPivotY(0);
	            } else {
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();

	                // size
                    final int widthPx = (int)(elementWidth * widthRatio) - lp.leftMargin - lp.rightMargin;
                    final int heightPx = (int)(elementHeight * heightRatio) - lp.topMargin - lp.bottomMargin;

                    final int childWidthSpec = MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY);
                    final int childHeightSpec = MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY);

                    child.measure(childWidthSpec, childHeightSpec);
	            }
			}
		}

		@Override
        protected void layoutChildren(DelegateLayout layout, boolean changed, int l, int t, int r, int b) {
            final DrawingModel drawing = model.getModel();

            final int drawingWidth = drawing.getViewWidth();
            final int drawingHeight = drawing.getViewHeight();

            // lay out children
            final int childCount = layout.getChildCount();

            // Uses the same pixels-per-unit ratios as measure2, taken from this layout's own
            // bounds.
            final float widthRatio = (float)(r - l) / drawingWidth;
            final float heightRatio = (float)(b - t) / drawingHeight;

            for (int i = 0; i < childCount; i++) {
                final View child = layout.getChildAt(i);

                final DomElement object = (DomElement)child.getTag();

                if (null == object) {
                    return;
                }

                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();

                // position
                final float x = object.getX();
                final float y = object.getY();
                // For example, x = 100 with widthRatio 1.5 puts the child's left edge at 150
                // before its margin is added.
                final int xPx = (int)(x * widthRatio);
                final int yPx = (int)(y * heightRatio);

                // The decor's negative margins move it up and left by the inset, so it frames the
                // element on all sides.
                final int left = xPx + lp.leftMargin;
                final int right = left + child.getMeasuredWidth();
                final int top = yPx + lp.topMargin;
                final int bottom = top + child.getMeasuredHeight();

                child.layout(left, top, right, bottom);
            }
        }
	};

	/**
	 * Measures each element-tagged child at its element size, and layoutChildren then scales it
	 * with its pivot at the top-left so that it fills the layout exactly. For example, a child
	 * 720x1280 in a 360x640 layout gets a scale of 0.5 on each axis.
	 */
	private final DelegateLayout.LayoutManager2 contentLayoutManager = new DelegateLayout.LayoutManager2() {
        @Override
        protected void measure2(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredSize(layout, width, height);

            // measure children
            final int childCount = layout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = layout.getChildAt(i);

                final Object tag = child.getTag();
                if (tag instanceof DomElement) {
                    final DomElement object =  (DomElement)tag;

                    // size
                    final int widthPx = (int)object.getWidth();
                    final int heightPx = (int)object.getHeight();

                    final int childWidthSpec = MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY);
                    final int childHeightSpec = MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY);

                    child.measure(childWidthSpec, childHeightSpec);
                }
            }
        }

        @Override
        protected void layoutChildren(DelegateLayout layout, boolean changed, int l, int t, int r, int b) {
            final int width = r - l;
            final int height = b - t;

            // lay out children
            final int childCount = layout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = layout.getChildAt(i);

                final Object tag = child.getTag();
                if (tag instanceof DomElement) {
                    final int childWidth = child.getMeasuredWidth();
                    final int childHeight = child.getMeasuredHeight();

                    child.setPivotX(0);
                    child.setPivotY(0);
                    // Each axis is scaled on its own, so the child is stretched if its shape
                    // differs from the layout's.
                    child.setScaleX((float)width / childWidth);
                    child.setScaleY((float)height / childHeight);

                    child.layout(0, 0, childWidth, childHeight);
                }
            }
        }
    };

    /**
     * Entry i drives the child at index i of positionLayout, so the drawing views fill the first
     * drawingBinders.size() children, and the list callback and unbind depend on that order.
     */
    private final ArrayList<DrawingBinder> drawingBinders = new ArrayList<DrawingBinder>();

    private final ObservableList.OnListChangedCallback<ObservableList<DomElement>> itemChangeCallback = new ObservableList.OnListChangedCallback<ObservableList<DomElement>>() {
        @Override
        public void onChanged(ObservableList<DomElement> sender) {
        }

        @Override
        public void onItemRangeChanged(ObservableList<DomElement> sender, int positionStart, int itemCount) {
            // Re-renders the binder at each changed position from its current element.
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                final DrawingBinder drawingBinder = drawingBinders.get(i);
                drawingBinder.render();
            }
        }

        @Override
        public void onItemRangeInserted(ObservableList<DomElement> sender, int positionStart, int itemCount) {
            // Reads model.getItems() at the same indices as the drawings list that reported the
            // insert.
            final List<DrawingItem> items = model.getItems();

            final LayoutInflater inflater = LayoutInflater.from(positionLayout.getContext());

            for (int i = positionStart; i < positionStart + itemCount; i++) {
                final DrawingItem drawing = items.get(i);
                final DelegateLayout layout = (DelegateLayout)inflater.inflate(R.layout.taopai_drawing_drawing, positionLayout, false);
                // Every drawing view shares the one TextLayoutManager instance.
                layout.setLayoutManager(TextLayoutManager.INSTANCE);
                // Inserting the view and its binder at the same index keeps the two lists aligned.
                positionLayout.addView(layout, i);
                // Read-only binders make a tap on a drawing select it.
                final DrawingBinder drawingBinder = new DrawingBinder(layout, false);
                drawingBinder.setDrawing(drawing);
                drawingBinders.add(i, drawingBinder);
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList<DomElement> sender, int fromPosition, int toPosition, int itemCount) {
        }

        @Override
        public void onItemRangeRemoved(ObservableList<DomElement> sender, int positionStart, int itemCount) {
            // Goes from the end of the range backwards, so removing one entry does not shift the
            // index of any entry still to be removed.
            for (int i = positionStart + itemCount - 1; i >= positionStart; i--) {
                final DrawingBinder drawingBinder = drawingBinders.remove(i);
                drawingBinder.clear();
                positionLayout.removeViewAt(i);
            }
        }
    };

    /**
     * Finds the editor views and connects the click, touch and layout-manager handlers; no model
     * is bound until setModel.
     */
    public DrawingEditorView(View root) {
		this.root = root;
		this.positionLayout = (DelegateLayout)root.findViewById(R.id.drawing_position_editor);
        // Keeps positionLayout at the drawing's aspect ratio inside the root.
        this.ratioController = new AspectRatioController(root, this.positionLayout);
		this.decor = this.positionLayout.findViewById(R.id.drawing_editor_decor);
		this.cancelButton = (ImageView)root.findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(this);
        this.commitButton = (ImageView)root.findViewById(R.id.iv_commit);
		this.commitButton.setOnClickListener(this);
        this.dimView = root.findViewById(R.id.drawing_content_editor_dim);

		decor.findViewById(R.id.iv_delete).setOnClickListener(this);
		decor.findViewById(R.id.iv_edit_text).setOnClickListener(this);
		// Dragging the decor moves the selected drawing through onTouch.
		decor.setOnTouchListener(this);

		positionLayout.setLayoutManager(positionLayoutManager);

		contentLayout = (DelegateLayout)root.findViewById(R.id.drawing_content_editor);
		contentLayout.setLayoutManager(contentLayoutManager);

        this.editableLayout = (DelegateLayout)root.findViewById(R.id.editable_drawing);
        this.editableBinder = new DrawingBinder(editableLayout, true);

        editableLayout.setLayoutManager(TextLayoutManager.INSTANCE);

        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)decor.getLayoutParams();

        final Resources resources = decor.getResources();
        final int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.taopai_editor_decor_inset);
        final int offset = - dimensionPixelOffset;

        // Negative margins equal to the inset let the decor reach past the element on every side;
        // measure2 subtracts them and layoutChildren adds them.
        lp.setMargins(offset, offset, offset, offset);
	}

	public void setModel(DrawingViewModel model) {
		// Unbinding first drops the old model's callbacks and views, so one model at a time drives
		// the views.
		unbind();

		this.model = model;

		if (null != model) {
			model.addOnPropertyChangedCallback(this);

			// drawings
			final ObservableList<DomElement> drawings = model.getDrawings();
			drawings.addOnListChangedCallback(itemChangeCallback);
			// Elements already in the list are replayed as one insert from position 0, so their
			// views are built in order.
			itemChangeCallback.onItemRangeInserted(drawings, 0, drawings.size());

            DrawingModel drawing = model.getModel();
            // The drawing's design size sets the ratio of positionLayout.
            ratioController.setRatio(drawing.getViewWidth(), drawing.getViewHeight());

			requestDecorLayout();

            // These updates read the model directly, so they run only after it has been stored and
            // registered.
            updateButtons();
            updateDecor();
            positionChildren();
            updateSafeRect();
		}
	}

	public void unbind() {
        // Binders and their views in positionLayout are cleared only when a model was bound.
        if (null != model) {
            model.getDrawings().removeOnListChangedCallback(itemChangeCallback);
            model.removeOnPropertyChangedCallback(this);
            model = null;

            for (DrawingBinder binder : drawingBinders) {
                binder.clear();
            }
            // Drawing views occupy the first children, so removing that many leaves the decor and
            // any later children in place.
            positionLayout.removeViews(0, drawingBinders.size());
            drawingBinders.clear();
        }
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.iv_delete) {
			model.deleteSelected();
		} else if (id == R.id.iv_edit_text) {
			model.startEdit();
		} else if (positionLayout == v) {
		    model.clearSelection();
		} else if (id == R.id.iv_commit) {
			model.confirmEdit();
		} else if (id == R.id.iv_cancel) {
			model.cancelEdit();
		}
	}

	/**
	 * Moves the selected drawing's view, and the decor, whose tag is the same element, to the
	 * element's scaled position by offsetting them, with no measure or layout pass.
	 */
	private void positionChildren() {
	    DrawingModel drawing = model.getModel();

	    final int drawingWidth = drawing.getViewWidth();
	    final int drawingHeight = drawing.getViewHeight();

	    final int childCount = positionLayout.getChildCount();

	    for (int i = 0; i < childCount; i++) {
            final View child = positionLayout.getChildAt(i);

            final DomElement component = (DomElement)child.getTag();

	        if (drawing.isSelected(component)) {
	            final float x = component.getX();
	            final float y = component.getY();

	            // For example, x = 100 in a 720-unit drawing shown 1080 pixels wide gives a left
	            // of 150.
	            final int left = (int)(x * positionLayout.getWidth() / drawingWidth);
	            final int top = (int)(y * positionLayout.getHeight() / drawingHeight);

                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();

                final int newLeft = left + lp.bottomMargin;
                final int newTop = top + lp.topMargin;

                child.offsetLeftAndRight(newLeft - child.getLeft());
                child.offsetTopAndBottom(newTop - child.getTop());
	        }
	    }
	}

    /**
     * Turns a finger movement in pixels into drawing units: with the drawing 720 units wide shown
     * 1080 pixels wide, a 30-pixel drag gives an offset of 20.
     */
    private void moveSelected(float x, float y) {

        DrawingModel drawing = model.getModel();

        final int drawingWidth = drawing.getViewWidth();
        final int drawingHeight = drawing.getViewHeight();

        // touchStartX and touchStartY are set only on ACTION_DOWN, so each offset is measured from
        // where the touch began.
        final int offsetX = (int)((x - touchStartX) * drawingWidth / positionLayout.getWidth());
        final int offsetY = (int)((y - touchStartY) * drawingHeight / positionLayout.getHeight());

        // The int cast truncates toward zero, so a drag smaller than one drawing unit gives zero
        // and no move is sent.
        if (offsetX == 0 && offsetY == 0) {
            return;
        }

        model.moveSelected(offsetX, offsetY);
    }

    private float touchStartX;
    private float touchStartY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchStartX = event.getX();
            touchStartY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            moveSelected(event.getX(), event.getY());
            break;
        default:
            break;
        }
        return true; // consume all touch events
    }

    private void requestDecorLayout() {
        if (null == model) {
            return;
        }
        // Asks only the decor to measure again, since its size follows the selected element.
        decor.requestLayout();
    }

    @Override
	public void onPropertyChanged(Observable sender, int propertyId) {
		// Each known property id calls exactly one updater, and any other id is ignored.
		if (37 == propertyId) {
            positionChildren();
            return;
        }
		if (38 == propertyId) {
			updateDecor();
			return;
		}
        if (39 == propertyId) {
            updateButtons();
            return;
        }
        if (40 == propertyId) {
            updateSafeRect();
            return;
        }
	}

    private void updateDecor() {
        final DomElement selected = model.getSelected();
        // The tag set here is what positionLayoutManager measures and places the decor by.
        decor.setTag(selected); // may be null

        final boolean hasSelection = model.hasSelection();

        if (hasSelection) {
            decor.requestLayout();
        }
        decor.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        // With no selection the whole editor root is fully transparent.
        root.setAlpha(hasSelection ? 1.0f : 0.0f);

        // Taps on empty space are listened for only while a drawing is selected.
        positionLayout.setOnClickListener(hasSelection ? this : null);
        positionLayout.setClickable(hasSelection);
    }

    private void updateButtons() {
        // An edit backup means a text edit is in progress, which shows the confirm and cancel
        // buttons, the dim layer and the editable copy, and hides positionLayout.
        final boolean hasEdit = model.hasEditBackup();

        cancelButton.setVisibility(hasEdit ? View.VISIBLE : View.GONE);
        commitButton.setVisibility(hasEdit ? View.VISIBLE : View.GONE);

        dimView.setVisibility(hasEdit ? View.VISIBLE : View.GONE);

        editableLayout.setVisibility(hasEdit ? View.VISIBLE : View.GONE);
        positionLayout.setVisibility(hasEdit ? View.GONE : View.VISIBLE);

        // change drawing
        final DrawingItem drawing = model.getSelectedItem();
        // The editable binder shows the selected item, or is cleared when nothing is selected.
        if (null == drawing) {
            editableBinder.clear();
        } else {
            editableBinder.setDrawing(drawing);

            final DomElement element = drawing.getDrawing();
            final float ratio = element.getWidth() / element.getHeight();
            // The content layout takes the drawing's width-to-height ratio.
            LayoutRatios.setDimensionRatio(contentLayout, ratio);
            editableLayout.requestLayout();
        }
    }

    private void updateSafeRect() {
        final Rect safeRect = model.getSafeRect();

        DrawingModel drawing = model.getModel();

        final int drawingWidth = drawing.getViewWidth();
        final int drawingHeight = drawing.getViewHeight();
        final Path path = new Path();
        path.addRect(safeRect.left, safeRect.top, safeRect.right, safeRect.bottom, Path.Direction.CW);

        // The path is built in drawing units, and PathShape scales it from drawingWidth x
        // drawingHeight to the drawable's bounds; a rect 0..360 wide in a 720-unit drawing covers
        // the left half of the layout.
        final PathShape shape = new PathShape(path, drawingWidth, drawingHeight);
        final ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000);

        final Resources resources = root.getResources();
        // The opaque black fill is faded by the alpha from resources.
        drawable.setAlpha(resources.getInteger(R.integer.taopai_drawing_safe_rect_alpha));
        positionLayout.setBackground(drawable);
    }

    private boolean isNotDecor(View child) {
        return child != decor;
    }
}
