/*
 * Shows one DrawingItem inside a DelegateLayout, with its document drawn as the layout's
 * background and one inflated TextView for each text child of the drawing's root element.
 * setDrawing clears any current drawing and then calls render, and render can be called again to
 * rebuild the views for the same drawing. In editable mode, typing writes the text back into the
 * node; in read-only mode, a tap on the layout calls select on the drawing.
 */
package com.taobao.taopai.business.drawing.editor;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.drawing.DrawingItem;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.paint.PaintColors;
import com.taobao.tixel.api.drawable.DocumentDrawable;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.text2.DomTextNode;

public class DrawingBinder implements View.OnClickListener {

	private final boolean editable;

	private final DocumentDrawable background;
	private final DelegateLayout layout;

	private DrawingItem drawing;


	public DrawingBinder(DelegateLayout layout, boolean editable) {
		// The same background drawable is kept for every drawing this binder shows; only its
		// document changes in render.
		this.background = SessionFactory2.newLegacyBuilder();
		this.layout = layout;
		this.background.setPlaying(false);
		layout.setBackground(this.background);
		this.editable = editable;
		// Only read-only binders forward taps, so a drawing in the position editor becomes
		// selected when tapped.
		if (!editable) {
		    layout.setOnClickListener(this);
		}
	}

	public void setDrawing(DrawingItem drawing) {
		clear();

		this.drawing = drawing;

		if (null != drawing) {
			render();
		}
	}

	public void clear() {
		// With nothing bound, this does nothing and the layout's views are left as they are.
		if (null != drawing) {
			drawing = null;

			layout.removeAllViews();

			layout.setTag(null);
		}
	}

	void render() {
		// render may run again for the same drawing from a list-change callback, so old views are
		// removed first to avoid duplicates.
		layout.removeAllViews();

		final ViewGroup.LayoutParams vlp = layout.getLayoutParams();
		final DomElement element = this.drawing.getDrawing();
		// The drawing view's dimensionRatio becomes width divided by height of the root element,
		// as a single-number string.
		if (vlp instanceof ConstraintLayout.LayoutParams && null != element) {
            final ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams)vlp;
            clp.dimensionRatio = "" + element.getWidth() / element.getHeight();
            layout.setLayoutParams(clp);
		}

		// The tag is the element that the parent's layout manager reads to size and place this
		// view; a null tag makes that manager skip it.
		layout.setTag(element);
		background.setDocument(element);

		if (null == element) {
			return;
		}

		// Each child node is cast to DomElement, and addTextView adds a view only for DomTextNode
		// children.
		for (Node2 child : element.getChildNodes()) {
		    addTextView(layout, (DomElement)child);
		}

		if (editable) {
			layout.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		if (null != drawing) {
			drawing.select();
		}
	}

	private void addTextView(DelegateLayout parent, DomElement node) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (node instanceof DomTextNode) {
            final DomTextNode textNode = (DomTextNode)node;
            // The editable layout is inflated only in editable mode; the view is added by
            // parent.addView below, so attachToRoot is false.
            final TextView tv = (TextView)inflater.inflate(editable ? R.layout.taopai_drawing_editable_text : R.layout.taopai_drawing_text, parent, false);
            tv.setText(textNode.getTextContent());
            tv.setTextSize(textNode.getFontSize()); // TODO unit px, dp, sp
            // The pixel-unit call comes last, so it decides the size that is used.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textNode.getFontSize()); // TODO unit px, dp, sp

            // TextLayoutManager reads this tag to find the node's size, position and alignment.
            tv.setTag(textNode);

			int defaultColor = Color.WHITE;
			// Falls back to white when the fill paint gives no color.
			tv.setTextColor(PaintColors.resolveColor(textNode.getFillPaint(), defaultColor));

            if (editable) {
                tv.addTextChangedListener(new TextChangeWatcher(textNode));
            }

            parent.addView(tv);
        }
	}

    private static class TextChangeWatcher implements TextWatcher {

        private DomTextNode element;

        public TextChangeWatcher(DomTextNode textNode) {
            this.element = textNode;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change stores the full current text into property 5 of the node, so the
            // document follows every keystroke.
            this.element.setObjectProperty(5, s.toString());
        }
    }
}
