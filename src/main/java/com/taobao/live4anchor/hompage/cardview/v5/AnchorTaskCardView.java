/*
 * Shows a card of anchor tasks. init inflates the card, wires the "more" row and sets up a
 * horizontal RecyclerView backed by the inner adapter; setData then fills the card from an
 * AnchorTasks model. setData stores the model in mTask, which the "more" row's click listener
 * reads when tapped, and uses mAdapter, so init has to run first. The adapter keeps only a
 * reference to the task list and renders one item per task. Each item's action button takes its
 * state from the task status, and binds and clicks report custom events through UTTracker.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorTaskCardView extends BaseCardView4 {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private TaskRecyclerViewAdapter mAdapter;
    private TextView mNoTaskView;
    private View mLayoutMore;
    private TextView mTvMore;

    /**
     * The last non-null model given to setData. It stays null until then, and the "more" row's
     * listener reads it at tap time, so that listener always sees the latest model.
     */
    AnchorHomePageObjectV8.AnchorTasks mTask;

    public AnchorTaskCardView(Context context) {
        super(context);
    }

    public AnchorTaskCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTaskCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // attachToRoot is true, so the inflated children become children of this card and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_layout_task_5, this, true);


        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.task_recyclerview);
        mNoTaskView = (TextView) findViewById(R.id.anchor_notask_view);
        mLayoutMore = findViewById(R.id.layout_more);
        mTvMore = (TextView) findViewById(R.id.tv_more);


        // The action is passed on only when it is non-empty, but the AllTask_CLK event is sent on
        // every tap either way.
        mLayoutMore.setOnClickListener(v -> {
            if(!TextUtils.isEmpty(mTask.action)) {
                Nav.a(getContext()).b(mTask.action);
            }
            Map<String,String> map = new HashMap<>();
            // Both keys carry the same Login.getUserId() value.
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101,
                    "AllTask_CLK", "", "", map);
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Tasks are laid out side by side and scroll horizontally inside the card.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new TaskRecyclerViewAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setData(AnchorHomePageObjectV8.AnchorTasks taskModel) {
        // A null model is ignored completely: mTask, the visibility of the views and the adapter's
        // list all stay as they were, and no exposure event is sent.
        if (taskModel != null) {
            mTask = taskModel;
            // A null or empty list swaps the list for the no-task view. For example, a list of
            // size 0 makes mNoTaskView VISIBLE and the RecyclerView GONE.
            if(mTask.taskList == null || mTask.taskList.size() == 0){
                mNoTaskView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }else{
                mNoTaskView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // The adapter gets the same list reference even when it is null, and getItemCount then
            // reports 0. notifyDataSetChanged rebinds every row, so edits made to the list later
            // only show after another setData.
            mAdapter.setTasks(taskModel.taskList);
            mAdapter.notifyDataSetChanged();

            Map<String,String> map = new HashMap<>();
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            // The AllTask_EXP event goes out on every non-null setData call, so repeated calls
            // send repeated events.
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "AllTask_EXP",
                    "", "", map);
        }
    }


    /**
     * A raw Adapter is used, so onBindViewHolder casts each holder. The cast holds because
     * onCreateViewHolder only ever returns the inner ViewHolder.
     */
    private class TaskRecyclerViewAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private List<AnchorHomePageObjectV8.TaskModel> tasks;

        public TaskRecyclerViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            bindTaskView(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so bindTaskView is never reached with no list.
            return tasks == null ? 0 : tasks.size();
        }


        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.tb_live_fragment_hompage_item_task_5, parent, false);
            return new ViewHolder(view);
        }

        public void setTasks(List<AnchorHomePageObjectV8.TaskModel> tasks) {
            // Stores the caller's list as is, not a copy. The caller must trigger a refresh
            // afterwards, as setData does.
            this.tasks = tasks;
        }


        public void bindTaskView(ViewHolder holder, int position) {
            AnchorHomePageObjectV8.TaskModel task = tasks.get(position);
            // Status 0 enables the button with the server-given actionTitle in white. Status 1 and
            // status 2 each disable it with a fixed label and grey #999999 text.
            if (task.status == 0) {
                holder.tvTaskAction.setEnabled(true);
                holder.tvTaskAction.setText(task.actionTitle);
                holder.tvTaskAction.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (task.status == 1) {
                holder.tvTaskAction.setEnabled(false);
                holder.tvTaskAction.setText("已完成");
                holder.tvTaskAction.setTextColor(Color.parseColor("#999999"));
            } else if (task.status == 2) {
                holder.tvTaskAction.setEnabled(false);
                holder.tvTaskAction.setText("已过期");
                holder.tvTaskAction.setTextColor(Color.parseColor("#999999"));
            }

            if (!TextUtils.isEmpty(task.taskTip)) {
                // A marquee scrolls only on a single line while the view is selected or focused,
                // so setSingleLine and setSelected(true) start the scrolling without the view
                // needing real focus.
                holder.tvTaskFlow.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.tvTaskFlow.setText(task.taskTip);
                holder.tvTaskFlow.setSingleLine(true);
                holder.tvTaskFlow.setSelected(true);
                holder.tvTaskFlow.setFocusable(true);
                holder.tvTaskFlow.setFocusableInTouchMode(true);
                holder.tvTaskFlow.setVisibility(View.VISIBLE);
            } else {
                holder.tvTaskFlow.setVisibility(View.GONE);
            }

            // The reward row appears only when an icon URL exists. rewardDesc is then set as is,
            // even if it is empty.
            if (!TextUtils.isEmpty(task.rewardIcon)) {
                holder.mRewardLayout.setVisibility(View.VISIBLE);
                holder.mRewardImageView.setImageUrl(task.rewardIcon);
                holder.mRewardTextView.setText(task.rewardDesc);
            } else {
                holder.mRewardLayout.setVisibility(View.GONE);
            }

            holder.tvTaskTitle.setText(task.taskTitle);
            // The listener is replaced on every bind and captures this position's task, so a
            // recycled holder does not act on the task it showed before.
            holder.tvTaskAction.setOnClickListener(v -> {
                onTaskActionClick(task, v);
            });
            // Sent on each bind, so a task scrolled out of view and back in reports again. For
            // example, taskId 12 with status 0 sends taskid "12" and status "0".
            final Map<String, String> attachMap = new HashMap<>();
            attachMap.put("taskid", task.taskId + "");
            attachMap.put("status", task.status + "");
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "Task_EXP",
                    "", "", attachMap);
        }

        private void onTaskActionClick(AnchorHomePageObjectV8.TaskModel task, View v) {
            // task.action goes to Nav without the emptiness check that the "more" row applies.
            Nav.a(getContext()).b(task.action);

            final Map<String, String> attachMap = new HashMap<>();
            attachMap.put("taskid", task.taskId + "");
            attachMap.put("status", task.status + "");
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Task_CLK",
                    "", "", attachMap);
        }


        /**
         * Caches the item's subviews once per inflated view, so that rebinding a recycled item
         * needs no further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTaskFlow;
            TextView tvTaskAction;
            TextView tvTaskTitle;

            LinearLayout mRewardLayout;
            TUrlImageView mRewardImageView;
            TextView mRewardTextView;

            ViewHolder(View itemView) {
                super(itemView);
                tvTaskFlow = (TextView) itemView.findViewById(R.id.anchor_task_flow_view);
                tvTaskAction = (TextView) itemView.findViewById(R.id.anchor_task_action_view);
                tvTaskTitle = (TextView) itemView.findViewById(R.id.anchor_task_title_view);

                mRewardLayout = (LinearLayout) itemView.findViewById(R.id.anchor_task_reward_layout);
                mRewardImageView = (TUrlImageView) itemView.findViewById(R.id.anchor_task_reward_icon);
                mRewardTextView = (TextView) itemView.findViewById(R.id.anchor_task_reward_text);
            }
        }
    }

}
