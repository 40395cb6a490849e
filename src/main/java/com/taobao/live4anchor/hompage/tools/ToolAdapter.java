/*
 * Binds tool entries to grid cells showing an image and title. Tapping a cell opens the tool's
 * action and logs a click event, and each bind logs an exposure event. The list passed in is kept
 * by reference, not copied, so external changes such as those made by DragCallBack appear after a
 * notify call.
 */
package com.taobao.live4anchor.hompage.tools;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AnchorHomePageObjectV8.ToolModel> mToolList = new LinkedList<>();

    /**
     * When true, every holder's icon and title are tinted grey at creation; it is only set through
     * the constructor, so existing holders never need restyling.
     */
    private boolean mHold = false;

    public ToolAdapter(List<AnchorHomePageObjectV8.ToolModel> toolList) {
        mToolList = toolList;
    }

    public ToolAdapter(List<AnchorHomePageObjectV8.ToolModel> toolList, boolean hold) {
        this.mToolList = toolList;
        this.mHold = hold;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_live_fragment_hompage_item_tool_5, parent, false));
    }

    /**
     * Runs on every bind, including the full rebinds caused by notifyDataSetChanged, so one item
     * can send several exposure events.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ToolViewHolder toolHolder = (ToolViewHolder) holder;
        toolHolder.ivPic.asyncSetImageUrl(mToolList.get(position).imgUrl);
        toolHolder.tvTitle.setText(mToolList.get(position).title);
        // The click handler reads the holder's current adapter position, so it still acts on the
        // right item after DragCallBack calls notifyItemMoved, which does not rebind.
        toolHolder.itemView.setOnClickListener(v -> {
            int currentPos = toolHolder.getAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) {
                return;
            }
            // A tool without an action does nothing on tap and sends no click event.
            if (!TextUtils.isEmpty(mToolList.get(currentPos).action)) {
                Nav.a(toolHolder.itemView.getContext()).b(mToolList.get(currentPos).action);

                //utclick
                Map<String, String> utParams = new HashMap<>();
                utParams.put("account_id", Login.getUserId());
                utParams.put("user_id", Login.getUserId());
                utParams.put("mt", mToolList.get(currentPos).utName);
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101,
                        "MoreToolTayers_CLK", "", "",
                        utParams);
            }
        });

        //utexpose
        Map<String, String> utParams = new HashMap<>();
        utParams.put("account_id", Login.getUserId());
        utParams.put("user_id", Login.getUserId());
        utParams.put("mt", mToolList.get(position).utName);
        UTTracker.sendCustomEvent("Page_Anchor_Main", 2101,
                "MoreToolTayers_EXP", "", "",
                utParams);
    }

    /**
     * Counts the shared list directly, so it reflects in-place edits made by other code.
     */
    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView ivPic;
        public TextView tvTitle;

        public ToolViewHolder(View view) {
            super(view);
            ivPic = (TUrlImageView) view.findViewById(R.id.iv_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);

            if (mHold) {
                ivPic.setColorFilter(Color.parseColor("#CACBCC"), PorterDuff.Mode.SRC_IN);
                tvTitle.setTextColor(Color.parseColor("#CACBCC"));
            }
        }

    }
}
