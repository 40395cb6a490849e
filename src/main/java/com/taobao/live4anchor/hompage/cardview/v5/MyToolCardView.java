/*
 * Shows a titled grid of tool entries, four to a row, and handles taps on them. init inflates the
 * card and connects a GridLayoutManager to the inner ToolRecyclerViewAdapter. setData passes the
 * tool list to that adapter and redraws the grid. Binding a cell loads its image, title and
 * optional badge, then sends an exposure event. Tapping a tool with no action opens a dialog that
 * can post a tools-refresh event; tapping a tool with an action shows a ToolPopwindow over all
 * items, hands the action to Nav and sends a click event.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.live4anchor.hompage.tools.ToolPopwindow;
import com.taobao.live4anchor.push.message.badge.BadgeView;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyToolCardView extends BaseCardView4 {
    private TextView mTvTitle;
    private RecyclerView mToolRecyclerView;
    private ToolRecyclerViewAdapter mAdapter;
    /**
     * Built on the first tap on a tool without an action and reused for later such taps, so its
     * views and listeners are set up only once.
     */
    private Dialog mShowToolsRefreshDialog;

    public MyToolCardView(Context context) {
        super(context);
    }

    public MyToolCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToolCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_layout_tool_5, this, true);
        mTvTitle = findViewById(R.id.tv_title);
        mToolRecyclerView = findViewById(R.id.tool_recyclerview);
        // Four spans per row, so each cell gets a quarter of the list's width.
        mToolRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mToolRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ToolRecyclerViewAdapter(getContext());
        mToolRecyclerView.setAdapter(mAdapter);
        // With nested scrolling off, the grid does not dispatch nested scrolls to a scrolling
        // parent.
        mToolRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * A null argument is ignored and the current items stay. A Tool whose toolList is null leaves
     * the grid empty, because getItemCount then returns 0.
     */
    public void setData(AnchorHomePageObjectV8.Tool data){
        if (data != null){
            mAdapter.setItems(data.toolList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaced by a new instance on every tap on a tool that has an action.
     */
    private ToolPopwindow toolPopwindow;

    private class ToolRecyclerViewAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * setItems stores the caller's list reference as given. onItemClick also passes this same
         * list to ToolPopwindow.
         */
        private List<AnchorHomePageObjectV8.ToolModel> items;

        public ToolRecyclerViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.tb_live_fragment_hompage_item_tool_5, parent, false));
        }

        public void setItems(List<AnchorHomePageObjectV8.ToolModel> items){
            this.items = items;
        }

        /**
         * Fills one cell from items at position and attaches a tap handler for that same index.
         */
        public void bindItem(final ViewHolder holder, final int position) {
            TUrlImageView view = holder.ivPic;
            view.asyncSetImageUrl(items.get(position).imgUrl);
            holder.tvTitle.setText(items.get(position).title);
            // cornerMark must be empty, null or a decimal integer string, because Integer.parseInt
            // throws on anything else. For example, "3" makes the badge visible, calls
            // setShowNum(false) and redraws it; "0" or a negative value hides it, as an empty or
            // null mark does.
            if (!TextUtils.isEmpty(items.get(position).cornerMark)) {
                int redNum = Integer.parseInt(items.get(position).cornerMark);
                holder.badgeView.setVisibility(redNum > 0 ? View.VISIBLE : View.GONE);
                holder.badgeView.setShowNum(false);
                if (redNum > 0) {
                    holder.badgeView.redraw();
                }
            } else {
                holder.badgeView.setVisibility(View.GONE);

            }

            // The exposure event is sent on every bind, so a cell bound again after scrolling or
            // after notifyDataSetChanged logs again. The user id goes under both account_id and
            // user_id.
            Map<String, String> clickTrackParams = new HashMap<>();
            clickTrackParams.put("account_id", Login.getUserId());
            clickTrackParams.put("user_id", Login.getUserId());
            clickTrackParams.put("utName", items.get(position).utName);
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "Tools_EXP", "",
                    "", clickTrackParams);


            // The position is fixed when the cell is bound; onItemClick reads items at that index
            // when the tap happens.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View view) {
            // With a null or empty action, the method shows the refresh dialog and returns before
            // the popup, the Nav call and the click event.
            if (TextUtils.isEmpty(items.get(position).action)) {
                if (mShowToolsRefreshDialog == null) {
                    mShowToolsRefreshDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                    View show = LayoutInflater.from(getContext())
                            .inflate(R.layout.tb_anchor_dialog_tools_action_empty, null);
                    show.findViewById(R.id.tv_accept).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting posts the refresh event on EventBus2 and then dismisses;
                            // rejecting only dismisses.
                            EventBus2.getInstance().sendEvent("gardelix_anchor_live_tools_refresh");
                            mShowToolsRefreshDialog.dismiss();
                        }
                    });
                    ((TextView) show.findViewById(R.id.tv_reject)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShowToolsRefreshDialog.dismiss();
                        }
                    });
                    mShowToolsRefreshDialog.setContentView(show);
                    // Touches outside the dialog do not close it; the two buttons or the back key
                    // do.
                    mShowToolsRefreshDialog.setCanceledOnTouchOutside(false);
                    mShowToolsRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                mShowToolsRefreshDialog.show();
                return;
            }
            // The popup gets the whole adapter list, not just the tapped item.
            toolPopwindow = new ToolPopwindow(getContext(), mAdapter.items);
            toolPopwindow.show();
            Nav.a(getContext()).b(items.get(position).action);
            Map<String, String> clickTrackParams = new HashMap<>();
            clickTrackParams.put("account_id", Login.getUserId());
            clickTrackParams.put("user_id", Login.getUserId());
            clickTrackParams.put("utName", items.get(position).utName);
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Tools_CLK", "",
                    "", clickTrackParams);
        }

        @Override
        public int getItemCount() {
            // items stays null until setItems is called.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TUrlImageView ivPic;
            TextView tvTitle;
            BadgeView badgeView;

            ViewHolder(View itemView) {
                super(itemView);
                ivPic = itemView.findViewById(R.id.iv_pic);
                tvTitle = itemView.findViewById(R.id.tv_title);
                badgeView = itemView.findViewById(R.id.red_point);
            }
        }
    }

}
