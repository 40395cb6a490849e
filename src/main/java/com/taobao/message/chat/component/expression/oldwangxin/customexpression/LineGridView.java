/*
 * A grid view that draws separator lines over its cells after they are drawn. Its column count
 * comes from dividing its own width by the first child's width. It draws a bottom line under every
 * cell and a right line for every cell except the last one in each row. For a last row that is not
 * full, it adds vertical lines in the empty slots. All other methods simply pass through to
 * PreviewGridView.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.PreviewGridView;

public class LineGridView extends PreviewGridView {
	public LineGridView(Context context)
	{
		super(context);
	}
	public LineGridView(Context context , AttributeSet attr)
	{
		super(context, attr);
	}

	public LineGridView(Context context, AttributeSet attrs , int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void enableScroll(boolean scroll)
	{
		super.enableScroll(scroll);
	}

	@Override
	public void enablePreview(boolean isPreview)
	{
		super.enablePreview(isPreview);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		View view = this.getChildAt(0);
		// nothing to draw without a measured first cell
		if (view == null || view.getWidth() == 0) {
			return;
		}
		// Integer division; for example, a 400-pixel grid with 100-pixel cells gives 4 columns,
		// while a child wider than the grid gives 0.
		int columnCount = this.getWidth() / view.getWidth();
		if (columnCount == 0) {
			return;
		}
		int count = this.getChildCount();
		// A fresh stroke paint is created on every draw pass, using the aliwx_line_color resource.
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(getContext().getResources().getColor(R.color.aliwx_line_color));
		// 每个view下面都有个Bottom线，每一行除了最后一个view右边有Right线，其余的每个view右面都有Right线
		for (int j = 0; j < count; j++) {
			View childView = this.getChildAt(j);
			// A cell is last in its row when (j + 1) is a multiple of the column count; with 4
			// columns that is j = 3, 7 and so on, and those cells get only a bottom line.
			if ((j + 1) % columnCount == 0) {
				canvas.drawLine(childView.getLeft(), childView.getBottom(),
						childView.getRight(), childView.getBottom(), p);
			} else {
				canvas.drawLine(childView.getRight(), childView.getTop(), childView.getRight(),
						childView.getBottom(), p);
				canvas.drawLine(childView.getLeft(), childView.getBottom(), childView.getRight(),
						childView.getBottom(), p);
			}
		}
		// If the last row is not full, vertical lines are drawn in the empty slots. With 4 columns
		// and 6 children, lastRowCount is 2, so 2 lines are drawn at the last cell's right edge plus 0 and 1
		// cell widths.
		int lastRowCount = count % columnCount;
		if(lastRowCount == 0)
		{
			return;
		}
		for(int i = 0; i < columnCount - lastRowCount; ++i)
		{
			// Each filler line is offset from the last child's right edge by whole cell widths, at
			// the same height as that child.
			View lastView = this.getChildAt(count - 1);
			canvas.drawLine(lastView.getRight() + lastView.getWidth() * i, lastView.getTop(),
					lastView.getRight() + lastView.getWidth() * i, lastView.getBottom() , p);
		}
	}
	/**
	 * Measuring is left unchanged to the superclass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
