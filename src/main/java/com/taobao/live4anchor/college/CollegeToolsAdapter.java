/*
 * Lays out a horizontal strip of tool tabs from a list of LinkItem. Each cell is sized from the
 * screen width, the checked item is highlighted, and every bind sends a tab exposure event. A
 * click on an unselected tab reports the previously selected position and the clicked one to the
 * ToolSelectionListener. The adapter never changes checked flags itself, so the highlight moves
 * only after the listener updates the items and refreshes the adapter.
 */
package com.taobao.live4anchor.college;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.LinkItem;
import com.taobao.taopai.business.util.DisplayUtil;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<LinkItem> tools;
    Context context;
    ToolSelectionListener toolSelectionListener;
    /**
     * Position of the last bound item whose checked flag was set. It is -1 until such an item is
     * bound.
     */
    int selectedIndex;

    public CollegeToolsAdapter(Context ctx, List<LinkItem> datas) {
        tools = datas;
        context = ctx;
        selectedIndex = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ToolsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_college_tool, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ToolsViewHolder toolsViewHolder = (ToolsViewHolder) viewHolder;
        LinkItem item = tools.get(i);
        // with more than six tools, six and a half fit on screen so the row looks scrollable
        if (tools.size() > 6) {
            ViewGroup.LayoutParams lp = toolsViewHolder.itemView.getLayoutParams();
            // With a 1080-pixel screen and 8 tools, each cell is (int)(1080 / 6.5f) = 166 pixels.
            // With 4 tools it is 1080 / 4 = 270. An empty list never reaches the division, because
            // no row is bound.
            lp.width = (int) (DisplayUtil.getScreenWidth(context) / 6.5f);
            toolsViewHolder.itemView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = toolsViewHolder.itemView.getLayoutParams();
            lp.width = DisplayUtil.getScreenWidth(context) / tools.size();
            toolsViewHolder.itemView.setLayoutParams(lp);
        }
        toolsViewHolder.chooseView.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        // Only the first two characters are shown and tracked, so every text needs at least two
        // characters or substring throws.
        toolsViewHolder.titleView.setText(item.text.substring(0,2));
        if (item.checked) {
            selectedIndex = i;
            toolsViewHolder.titleView.setTextColor(Color.parseColor("#FF0040"));
        } else {
            toolsViewHolder.titleView.setTextColor(Color.parseColor("#666666"));
        }
        Map<String, String> dimens = new HashMap<>();
        dimens.put("tab_name", item.text.substring(0,2));
        // Sent on every bind, so a tab scrolled back into view is reported again.
        UTTracker.sendCustomEvent("Page_tab", 2201,  "tab_expose", "", "", dimens);
        toolsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses i from this bind, not the current adapter position. Clicking the already
                // selected tab does nothing.
                if (toolSelectionListener != null && selectedIndex != i) {
                    toolSelectionListener.onToolChanged(selectedIndex, i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public void setOnToolsItemClickListener(ToolSelectionListener listener) {
        toolSelectionListener = listener;
    }

    public interface ToolSelectionListener {
        void onToolChanged(int from, int to);
    }

    public class ToolsViewHolder extends RecyclerView.ViewHolder {
        View chooseView;
        TextView titleView;

        public ToolsViewHolder(View itemView) {
            super(itemView);
            chooseView = itemView.findViewById(R.id.tools_choose_view);
            titleView = itemView.findViewById(R.id.tools_title_view);
        }
    }
}
