/*
 * Shows a list of recommended prompt strings as tappable tips in a RecyclerView. The adapter
 * inflates one tip layout per row and passes the string at each position to its holder. Tapping a
 * tip posts that string to the shared EventCenter under the name event_anchor_ai_chat_card_event.
 * The constructor stores the caller's list as it is, so a caller that changes it must also notify
 * the adapter.
 */
package com.taobao.live4anchor.aiAgent.chat.recommend;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtebex.common.event.bus.EventCenter;
import com.taobao.live4anchor.R;

import java.util.List;

public class AIChatRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> items;

    public AIChatRecommendAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ai_chat_recommend_tip, parent, false);
        return new AIChatRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder builds only AIChatRecommendViewHolder,
        // whatever the view type.
        AIChatRecommendViewHolder viewHolder = (AIChatRecommendViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AIChatRecommendViewHolder extends RecyclerView.ViewHolder {
        private TextView tipView;

        public AIChatRecommendViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.tip_view);
        }

        public void bind(String tipData) {
            tipView.setText(tipData);
            // The listener is replaced on every bind, so a recycled row posts the tip it shows
            // now, not the tip it first held.
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCenter.getInstance().postEvent("event_anchor_ai_chat_card_event", tipData);
                }
            });
        }
    }
}
