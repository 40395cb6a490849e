/*
 * A recycler view holder that pairs an item view with the DinamicTemplate it was built from, which
 * it keeps in a public mutable field.
 */
package com.taobao.android.preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.dinamic.tempate.DinamicTemplate;

public class PreviewViewHolder extends RecyclerView.ViewHolder {
    public PreviewViewHolder(View itemView, DinamicTemplate template) {
        super(itemView);
        this.template = template;
    }

    public DinamicTemplate template;
}
