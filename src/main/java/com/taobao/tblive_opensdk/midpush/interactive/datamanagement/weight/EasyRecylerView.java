package com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list whose adapter (EasyAdapter) may put a header view above its items; the header's mode
 * says how EasyAdapter shows it.
 */
public class EasyRecylerView extends RecyclerView {

    /** A header view for EasyAdapter and the mode it is shown in. */
    public static class HeaderConfig {
        public View view;
        public int mode;
    }

    public EasyRecylerView(Context context) {
        super(context);
    }

    public EasyRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws every row from the adapter's data. */
    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
