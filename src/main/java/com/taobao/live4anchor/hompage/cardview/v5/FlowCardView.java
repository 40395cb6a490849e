/*
 * Renders a sign-in style task card: a title, a running flow total and a seven-column grid with
 * one cell per task, styled by each task's numeric status. setData hands the task list to the
 * inner adapter and shows the total. Tapping a cell whose status is 2, 3 or 4 calls sign, which
 * sends an update request for that task. The reply overwrites the status on the same model object
 * the adapter holds, may add the reward to the shown total, and then rebinds the grid. The
 * subtitle opens the task's rule page once data has been set.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowCardView extends BaseCardView4 {


    private TextView mTvTitle;
    private RecyclerView mRvFlow;
    private TextView mTvSubTitle;
    private TextView mTvFlow;

    /**
     * Stays null until setData gets a non-null task, so a subtitle tap before that does nothing.
     */
    private AnchorHomePageObjectV8.FlowTask mTask;

    private FlowRecyclerViewAdapter mAdapter;

    public FlowCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_flow_5, this, true);
        mTvTitle = (TextView) findViewById(R.id.title);
        mRvFlow = (RecyclerView) findViewById(R.id.flow_recyclerview);

        mTvSubTitle = (TextView) findViewById(R.id.sub_title);
        // The rule URL is read at click time, so it follows whichever task setData stored last.
        mTvSubTitle.setOnClickListener(v -> {
            if(mTask != null && mTask.singInfo != null) {
                Nav.from(getContext()).toUri(mTask.singInfo.ruleUrl);
            }
        });

        mTvFlow = (TextView) findViewById(R.id.flow);

        // Seven cells per row: with seven tasks the grid is one row, and an eighth task wraps onto
        // a second row.
        mRvFlow.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mRvFlow.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new FlowRecyclerViewAdapter(getContext());
        mRvFlow.setAdapter(mAdapter);
        // Turning off nested scrolling leaves scrolling to whatever scrolling parent holds this
        // card.
        mRvFlow.setNestedScrollingEnabled(false);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * A null task is ignored and the previous content stays on screen. The adapter keeps a
     * reference to the list, not a copy, so sign can change a model in place and a rebind shows
     * the change.
     */
    public void setData(AnchorHomePageObjectV8.FlowTask task) {
        if(task != null) {
            mAdapter.setModels(task.singInfo.taskList);
            // A full refresh is needed because setModels only swaps the reference and sends no
            // change notification of its own.
            mAdapter.notifyDataSetChanged();
            mTvFlow.setText(task.singInfo.totalFlow);
            mTask = task;
        }
    }

    private class FlowRecyclerViewAdapter extends RecyclerView.Adapter<FlowRecyclerViewAdapter.ViewHolder> {

        private List<AnchorHomePageObjectV8.FlowModel> models;
        private final LayoutInflater inflater;

        public FlowRecyclerViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.tb_live_fragment_hompage_cardview_flow_item_5, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The model is captured as final so the click listener set below acts on this exact
            // object.
            final AnchorHomePageObjectV8.FlowModel model = models.get(position);
            holder.tvFlow.setText(model.taskReward + "");
            // Statuses 0 and 1 show the task title on a transparent action background, and 1 also
            // shows the check mark. Statuses 2, 3 and 4 show the red dot and a fixed action label
            // on the sign background. Any other status changes nothing here, so the cell keeps the
            // styling left by the item it last showed.
            if(model.taskStatus == 0) {
                holder.flowDrawable.setColor(0xFFF7F7F7);
                holder.tvFlowAction.setText(model.taskTitle);
                holder.btCheck.setVisibility(View.INVISIBLE);
                holder.redDot.setVisibility(View.INVISIBLE);
                holder.tvFlowAction.setTextColor(0xFF999999);
                holder.actionDrawable.setColor(0x00000000);
                holder.tvFlowAction.setBackground(holder.actionDrawable);
                holder.tvFlow.setTextColor(0xFFFF000A);
            } else if(model.taskStatus == 1) {
                holder.flowDrawable.setColor(0x33FF0060);
                holder.tvFlowAction.setText(model.taskTitle);
                holder.btCheck.setVisibility(View.VISIBLE);
                holder.redDot.setVisibility(View.INVISIBLE);
                holder.tvFlow.setTextColor(0xFFFFFFFF);;
                holder.tvFlowAction.setTextColor(0xFF999999);
                holder.actionDrawable.setColor(0x00000000);
                holder.tvFlowAction.setBackground(holder.actionDrawable);
            } else if(model.taskStatus == 2) {
                holder.flowDrawable.setColor(0xFFFF000A);
                holder.tvFlowAction.setText("领取");
                holder.redDot.setVisibility(View.VISIBLE);
                holder.btCheck.setVisibility(View.INVISIBLE);
                holder.tvFlow.setTextColor(0xFFFFFFFF);
                holder.tvFlowAction.setTextColor(0xFFFFFFFF);
                holder.tvFlowAction.setBackgroundResource(R.drawable.taolive_tasksign_sign_background);
            } else if(model.taskStatus == 3) {
                holder.flowDrawable.setColor(0xFFFF000A);
                holder.tvFlowAction.setText("补签");
                holder.redDot.setVisibility(View.VISIBLE);
                holder.tvFlowAction.setBackgroundResource(R.drawable.taolive_tasksign_sign_background);
                holder.tvFlowAction.setTextColor(0xFFFFFFFF);
                holder.btCheck.setVisibility(View.INVISIBLE);
                holder.tvFlow.setTextColor(0xFFFFFFFF);;
            } else if(model.taskStatus == 4) {
                holder.flowDrawable.setColor(0xFFFF000A);
                holder.tvFlowAction.setText("开播");
                holder.redDot.setVisibility(View.VISIBLE);
                holder.tvFlowAction.setBackgroundResource(R.drawable.taolive_tasksign_sign_background);
                holder.tvFlowAction.setTextColor(0xFFFFFFFF);
                holder.btCheck.setVisibility(View.INVISIBLE);
                holder.tvFlow.setTextColor(0xFFFFFFFF);;
            }
            // The background is set again after every bind because setColor on the
            // shared-state-free drawable only changes the drawable, not the view.
            holder.tvFlow.setBackground(holder.flowDrawable);

            // The listener is replaced on every bind, so a recycled cell never acts on the model
            // it showed before.
            holder.itemView.setOnClickListener(v -> {
                handleItemClick(model, v);
            });
        }

        private void handleItemClick(AnchorHomePageObjectV8.FlowModel model, View v) {
            // only items that can still be claimed, re-signed or need a live start are actionable
            if(model.taskStatus == 2 ||
                model.taskStatus == 3 ||
                    model.taskStatus == 4) {
                sign(model);
            }
        }

        @Override
        public int getItemCount() {
            // Before setData runs, models is null, so the grid reports zero items instead of
            // failing.
            return models == null ? 0 : models.size();
        }

        public void setModels(List<AnchorHomePageObjectV8.FlowModel> models) {
            this.models = models;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView tvFlow;
            View redDot;
            View btCheck;
            TextView tvFlowAction;
            GradientDrawable flowDrawable;
            GradientDrawable actionDrawable;

            ViewHolder(View itemView) {
                super(itemView);
                tvFlow = (TextView) itemView.findViewById(R.id.flow_reward);
                redDot = itemView.findViewById(R.id.red_dot);
                btCheck = itemView.findViewById(R.id.confirm_check);
                tvFlowAction = (TextView) itemView.findViewById(R.id.flow_action);

                // mutate gives each holder its own drawable state, so calling setColor on one cell
                // does not recolor every cell that loaded the same resource.
                if(getResources().getDrawable(R.drawable.taolive_tasksign_background) instanceof GradientDrawable) {
                    flowDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.taolive_tasksign_background);
                    flowDrawable.mutate();
                }

                if(getResources().getDrawable(R.drawable.taolive_tasksign_sign_background) instanceof GradientDrawable) {
                    actionDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.taolive_tasksign_background);
                    actionDrawable.mutate();
                }

            }
        }
    }


    /**
     * Sends the task's id, a fixed "sign" scene and its current status, as a string, to the task
     * update API. The request requires login.
     */
    private void sign(AnchorHomePageObjectV8.FlowModel model) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.task.update";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map params = new HashMap<>();
        params.put("taskId", model.taskId);
        params.put("taskScene", "sign");
        params.put("status", "" + model.taskStatus);
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // With no response or no data, the toast is shown and the model's status is left
                // unchanged.
                if(response == null || response.data == null) {
                    ToastUtils2.showToast(getContext(), "领取失败，请重试");
                    return;
                }
                AnchorHomePageObjectV8.FlowModel flowModel = response.data.toJavaObject(AnchorHomePageObjectV8.FlowModel.class);
                // Only a returned status of 1 counts as success. For example, a shown total of
                // "120" plus a reward of 30 becomes "150".
                if(flowModel.taskStatus == 1) {
                    ToastUtils2.showToast(getContext(), "已领取"+ model.taskReward +"流量");
                    model.taskStatus = flowModel.taskStatus;
                    // The new total is built from the text now on screen rather than from the task
                    // data, so it builds on earlier successful claims.
                    mTvFlow.setText((ValueParser.parseLong(mTvFlow.getText().toString()) + model.taskReward) + "");
                } else {
                    // Any other returned status is still copied onto the model, so the cell is
                    // redrawn in that state.
                    model.taskStatus = flowModel.taskStatus;
                    ToastUtils2.showToast(getContext(), "领取失败，请重试");
                }
                // Rebinds every cell so the changed status shows; this works because the adapter
                // holds the same model objects.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                // A failed request for a status-4 task opens the live publishing page before the
                // error toast is shown.
                if(model.taskStatus == 4) {
                    Nav.from(getContext()).toUri("https://h5.live.example/liveanchor/publish.html?publish_type=live");
                }
                ToastUtils2.showToast(getContext(), response.errorMsg);
            }
        }, request);
    }

}
