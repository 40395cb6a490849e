/*
 * Gives every RecyclerView item horizontal spacing on each side through getItemOffsets.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.pelrerix_opensdk.util.DisplayUtils2;

public class FilterItemDecoration extends RecyclerView.ItemDecoration {


    int itemMargin;
    int firstMargin;
    Context context;
    Paint paint;
    public FilterItemDecoration(Context context) {
        this.context = context;
        // Both margins start at the same 6 dp converted to pixels, so the first item currently
        // gets the same offsets as the rest.
        itemMargin = firstMargin = DisplayUtils2.dpToPx(this.context,6.0F);
        paint  = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // A view no longer bound to an adapter position reports -1 (NO_POSITION) and takes the
        // else branch.
        if (position == 0) {
            outRect.left = itemMargin;
            outRect.right = firstMargin;
        }else{
            outRect.left = itemMargin;
            outRect.right = itemMargin;
        }
    }

}
