/*
 * Plain view holder wrapping either a mode TextView or a spacer view.
 */
package com.taobao.taopai.business.degrade.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecordModeSelectorVH extends RecyclerView.ViewHolder {

    public RecordModeSelectorVH(View itemView) {
        super(itemView);
    }
}
