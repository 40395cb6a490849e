/*
 * Finds the title view once in the constructor and sets its text from a RecommendTitle on each
 * bind.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendTitle;

public class RecTitleViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    public RecTitleViewHolder(View itemView) {
        super(itemView);
        titleView=itemView.findViewById(R.id.item_title_view);
    }

    public void bind(RecommendTitle title){
        // title must be non-null; its text may be null.
        titleView.setText(title.text);
    }
}
