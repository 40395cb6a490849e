/*
 * Shows a popup with two five-column grids of tools built from the list passed to the constructor:
 * a used grid with at most the first ten tools and an all grid with every tool. Construction
 * inflates the layout, fills both adapters from separate copies of that list, and then attaches
 * one drag callback to both grids, so the callback works on the same adapters and lists the grids
 * display. Tapping a tool with an action opens that action link and sends a click tracking event.
 * Tapping a tool with no action shows a reusable dialog whose accept button sends a home-page
 * refresh event on the event bus.
 */
package com.taobao.live4anchor.hompage.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.live4anchor.push.message.badge.BadgeView;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolPopwindow extends LiveBasePopupWindow {
    private RecyclerView usedToolRecyclerView;
    private ToolRecyclerViewAdapter usedAdapter;
    private ToolRecyclerViewAdapter allAdapter;
    private RecyclerView allToolRecyclerView;
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, setAdaptersWithData only logs, and both grids show nothing because getItemCount
     * returns 0 for null items.
     */
    private List<AnchorHomePageObjectV8.ToolModel> mToolList;
    /**
     * Created on the first tap on a tool without an action and reused on every later such tap from
     * either grid.
     */
    private Dialog mShowToolsRefreshDialog;
    private FrameLayout mContentView;

    public ToolPopwindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setupPopup(context);
    }

    public ToolPopwindow(Context context, List<AnchorHomePageObjectV8.ToolModel> toolList) {
        super(context);

        // Must be stored before onCreateContentView runs, because that call fills the adapters
        // from mToolList.
        mToolList = toolList;
        setContentView(onCreateContentView());
        setupPopup(context);
    }

    /**
     * onCreateContentView has already run initializeRecyclerViews once, and this second run builds
     * new adapters and refills them. handleDragAndDrop must come after it, because it reads the
     * adapters' lists, which are null until setAdaptersWithData runs.
     */
    private void setupPopup(Context context) {
        initializeRecyclerViews(context, mContentView);
        handleDragAndDrop();
    }

    private void initializeRecyclerViews(Context context, View contentView) {
        // Initialize used tool recycler view
        usedToolRecyclerView = contentView.findViewById(R.id.popwindow_usedtool_recyclerview);
        // Five columns per row, so the ten-tool cap on the used grid fills at most two rows.
        usedToolRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        usedToolRecyclerView.setItemAnimator(new DefaultItemAnimator());
        usedAdapter = new ToolRecyclerViewAdapter(getContext());
        usedToolRecyclerView.setAdapter(usedAdapter);

        // Initialize all tools recycler view        
        allToolRecyclerView = contentView.findViewById(R.id.popwindow_alltool_recyclerview);
        allToolRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        allToolRecyclerView.setItemAnimator(new DefaultItemAnimator());
        allAdapter = new ToolRecyclerViewAdapter(getContext());
        allToolRecyclerView.setAdapter(allAdapter);

        // Must come after both adapters are created, since it writes data into both.
        setAdaptersWithData();
    }

    private void setAdaptersWithData() {
        if (mToolList != null) {
            // The used-tools grid shows at most the first ten tools
            List<AnchorHomePageObjectV8.ToolModel> usedTools = new ArrayList<>(mToolList.subList(0, Math.min(10, mToolList.size())));
            usedAdapter.setData(usedTools);
            usedAdapter.notifyDataSetChanged();

            // A second, separate copy, so the order of the all grid is independent of the order of
            // the used grid.
            List<AnchorHomePageObjectV8.ToolModel> allTools = new ArrayList<>(mToolList);
            allAdapter.setData(allTools);
            allAdapter.notifyDataSetChanged();
        } else {
            Log.e("ToolPopwindow", "mToolList is null.");
        }
    }

    @Override
    public View onCreateContentView() {
        // Inflation, grid setup and the close listener run only on the first call; later calls
        // return the same view.
        if (mContentView == null) {
            mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_live_homepage_toolpopwindow, null);
            initializeRecyclerViews(mContext, mContentView);

            mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return mContentView;
    }

    /**
     * One callback serves both grids. It is given each adapter together with the list that adapter
     * shows (getData returns the adapter's own list, not a copy), so it works on what each grid
     * renders.
     */
    private void handleDragAndDrop() {
        DragCallBack callback = new DragCallBack(
            usedToolRecyclerView, usedAdapter, usedAdapter.getData(),
            allToolRecyclerView, allAdapter, allAdapter.getData()
        );

        // Attach ItemTouchHelper for drag and drop in "usedToolRecyclerView"
        ItemTouchHelper touchHelperUsed = new ItemTouchHelper(callback);
        touchHelperUsed.attachToRecyclerView(usedToolRecyclerView);

        // Attach ItemTouchHelper for drag and drop in "allToolRecyclerView"
        ItemTouchHelper touchHelperAll = new ItemTouchHelper(callback);
        touchHelperAll.attachToRecyclerView(allToolRecyclerView);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Binds each tool's image and title into the item layout. setData stores the list by
     * reference, and the caller must call notifyDataSetChanged afterwards.
     */
    private class ToolRecyclerViewAdapter extends RecyclerView.Adapter<ToolRecyclerViewAdapter.ViewHolder>{
        private final LayoutInflater inflater;

        public ToolRecyclerViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Null until setData is called; getItemCount treats null as zero items.
         */
        private List<AnchorHomePageObjectV8.ToolModel> items;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
        @NonNull
        public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.tb_live_fragment_hompage_item_tool_5, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * The click listener reads the holder's current adapter position when the click happens,
         * so it stays correct when a drag moves items without a rebind.
         */
        public void bindItem(@NonNull ViewHolder holder, int position) {
            holder.ivPic.asyncSetImageUrl(items.get(position).imgUrl);
            holder.tvTitle.setText(items.get(position).title);
            holder.itemView.setOnClickListener(v -> {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onItemClick(currentPosition, v);
                }
            });
        }

        /**
         * The lookup goes into this adapter's own items, so a position in the used or all grid
         * picks the tool in the order the grid now shows.
         */
        private void  onItemClick(int position, View v) {
            // TextUtils.isEmpty is true for both a null action and an empty action, so either case
            // shows the dialog instead of navigating.
            if (TextUtils.isEmpty(items.get(position).action)) {
                if (mShowToolsRefreshDialog == null) {
                    mShowToolsRefreshDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                    View customView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_tools_action_empty, null);
                    customView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepting sends the refresh event before closing the dialog;
                            // rejecting only closes it.
                            EventBus2.getInstance().sendEvent("gardelix_anchor_live_home_page_refresh");
                            mShowToolsRefreshDialog.dismiss();
                        }
                    });
                    TextView reject = customView.findViewById(R.id.tv_reject);
                    reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShowToolsRefreshDialog.dismiss();
                        }
                    });
                    mShowToolsRefreshDialog.setContentView(customView);
                    // Touching outside does not close the dialog, so one of its two buttons must
                    // be pressed.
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
            // Navigation happens first, then tracking. The event carries the logged-in user id
            // under both account_id and user_id, plus the tool's utName.
            Nav.from(getContext()).toUri(items.get(position).action);
            Map<String, String> map = new HashMap<>();
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            map.put("utName", items.get(position).utName);
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Tools_CLK","","", map);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Keeps the given list itself, so later changes made to that list show once the adapter is
         * notified.
         */
        public void setData(List<AnchorHomePageObjectV8.ToolModel> sortedList) {
            this.items = sortedList;
        }

        public List<AnchorHomePageObjectV8.ToolModel> getData() {
            return this.items;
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
