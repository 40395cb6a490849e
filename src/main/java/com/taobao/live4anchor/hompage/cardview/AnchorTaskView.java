/*
 * Renders a home-page card listing up to three anchor tasks on the white rounded card from
 * BaseCardView4. The base constructors call init(). init() inflates the layout, caches each slot's
 * views in fields and calls UTTracker.sendCustomEvent once with code 2201 and "task_EXP". setData
 * then fills those cached views. It wires the header to the card-level action and hides every slot
 * for an empty list. Otherwise it shows one to three fixed slots and fills each from the matching
 * list entry. For each filled slot it attaches a click handler and sends a "Task_EXP" event.
 * setData depends on init() having run, which construction guarantees.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

/**
 * The three slots are kept as parallel field groups, where suffix 1, 2 and 3 match list index 0, 1
 * and 2, so a new per-slot view needs a field, a lookup in init() and a fill step for each of the
 * three.
 */
public class AnchorTaskView extends BaseCardView4 {
    private TextView mTvTitle;

    private TUrlImageView mTaskTag1ImageView;
    private TextView mTaskTitle1TextView;
    private TextView mTaskDetail1TextView;
    private TextView mTaskFlow1TextView;
    private TextView mTaskTime1TextView;
    private TextView mTaskAction1TextView;
    private TextView mTaskProgress1TextView;

    private TUrlImageView mTaskTag2ImageView;
    private TextView mTaskTitle2TextView;
    private TextView mTaskDetail2TextView;
    private TextView mTaskFlow2TextView;
    private TextView mTaskTime2TextView;
    private TextView mTaskAction2TextView;
    private TextView mTaskProgress2TextView;

    private TUrlImageView mTaskTag3ImageView;
    private TextView mTaskTitle3TextView;
    private TextView mTaskDetail3TextView;
    private TextView mTaskFlow3TextView;
    private TextView mTaskTime3TextView;
    private TextView mTaskAction3TextView;
    private TextView mTaskProgress3TextView;

    /**
     * These rows are what setData shows or hides by list size; mNoTaskView is made visible only
     * when the list is null or empty.
     */
    private RelativeLayout mTask1Layout;
    private RelativeLayout mTask2Layout;
    private RelativeLayout mTask3Layout;
    private TextView mNoTaskView;


    /**
     * Each constructor chains to BaseCardView4, which styles the card and then calls init(), so
     * every view field below is assigned before construction returns.
     */
    public AnchorTaskView(Context context) {
        super(context);
    }

    public AnchorTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // attachToRoot is true, so the inflated views become children of this card; every
        // findViewById call below depends on running after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_homepage_cardview_anchor_task,this,true);

        mTvTitle = findViewById(R.id.title);

        mTaskTag1ImageView =  findViewById(R.id.anchor_task1_tag_imageview);
        mTaskTag2ImageView =  findViewById(R.id.anchor_task2_tag_imageview);
        mTaskTag3ImageView =  findViewById(R.id.anchor_task3_tag_imageview);

        mTaskTitle1TextView =  findViewById(R.id.anchor_task1_title_view);
        mTaskTitle2TextView =  findViewById(R.id.anchor_task2_title_view);
        mTaskTitle3TextView =  findViewById(R.id.anchor_task3_title_view);

        mTaskDetail1TextView =  findViewById(R.id.anchor_task1_detail_view);
        mTaskDetail2TextView =  findViewById(R.id.anchor_task2_detail_view);
        mTaskDetail3TextView =  findViewById(R.id.anchor_task3_detail_view);

        mTaskFlow1TextView =  findViewById(R.id.anchor_task1_flow_view);
        mTaskFlow2TextView =  findViewById(R.id.anchor_task2_flow_view);
        mTaskFlow3TextView =  findViewById(R.id.anchor_task3_flow_view);

        mTaskTime1TextView =  findViewById(R.id.anchor_task1_time_view);
        mTaskTime2TextView =  findViewById(R.id.anchor_task2_time_view);
        mTaskTime3TextView =  findViewById(R.id.anchor_task3_time_view);

        mTaskAction1TextView =  findViewById(R.id.anchor_task1_action_view);
        mTaskAction2TextView =  findViewById(R.id.anchor_task2_action_view);
        mTaskAction3TextView =  findViewById(R.id.anchor_task3_action_view);

        mTaskProgress1TextView =  findViewById(R.id.anchor_task1_progress_view);
        mTaskProgress2TextView =  findViewById(R.id.anchor_task2_progress_view);
        mTaskProgress3TextView =  findViewById(R.id.anchor_task3_progress_view);

        mTask1Layout = findViewById(R.id.anchor_task1_layout);
        mTask2Layout = findViewById(R.id.anchor_task2_layout);
        mTask3Layout = findViewById(R.id.anchor_task3_layout);
        mNoTaskView = findViewById(R.id.anchor_notask_view);

        // This runs once per construction, not once per setData call, so rebinding the same card
        // with new data does not send this card-level event again.
        UTTracker.sendCustomEvent("Page_Anchor_Main",2201, "task_EXP", "", "", null);
    }

    @Override
    public void setTitle(String title) {
        // mTvTitle is already set here because the base constructor runs init() before any caller
        // can reach this method.
        mTvTitle.setText(title);
    }

    /**
     * Safe to call repeatedly: both branches set the visibility of all three rows and the empty
     * view, and setOnClickListener replaces any earlier listener. anchorTasks must not be null,
     * since its fields are read directly.
     */
    public void setData(AnchorHomePageObject.AnchorTasks anchorTasks) {
        // The listener captures this anchorTasks, so a click uses the action from the most recent
        // setData call. It passes that action to Nav.a(...).b and then sends "AllTask_CLK" with
        // code 2101.
        findViewById(R.id.layout_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.a(getContext()).b(anchorTasks.action);
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "AllTask_CLK", "", "", null);
            }
        });

        // A null list and an empty list take the same path. All three rows are hidden and the
        // empty-state view is shown; slot contents are not cleared, only hidden.
        if(anchorTasks.taskList == null ||(anchorTasks.taskList != null && anchorTasks.taskList.size() ==0)){
            mTask1Layout.setVisibility(GONE);
            mTask2Layout.setVisibility(GONE);
            mTask3Layout.setVisibility(GONE);
            mNoTaskView.setVisibility(VISIBLE);
        }else {
            mNoTaskView.setVisibility(GONE);

            // Slot visibility is set for sizes 1 and 2. Any larger size shows all three slot
            // layouts.
            switch (anchorTasks.taskList.size()){
                case 1:
                    mTask1Layout.setVisibility(VISIBLE);
                    mTask2Layout.setVisibility(GONE);
                    mTask3Layout.setVisibility(GONE);
                    break;
                case 2:
                    mTask1Layout.setVisibility(VISIBLE);
                    mTask2Layout.setVisibility(VISIBLE);
                    mTask3Layout.setVisibility(GONE);
                    break;
                // For example, a list of five tasks lands here and shows all three rows; entries
                // at index 3 and beyond are never read below.
                default:
                    mTask1Layout.setVisibility(VISIBLE);
                    mTask2Layout.setVisibility(VISIBLE);
                    mTask3Layout.setVisibility(VISIBLE);
                    break;
            }

            // This always holds in this branch because the null and empty cases were handled
            // above; slot 1 shows list index 0.
            if(anchorTasks.taskList.size()>0){
                // dto is final so the click listener below can capture it; clicks report the
                // taskId and status that were bound, not later values.
                final AnchorHomePageObject.AnchorTasks.TaskListDTO dto = anchorTasks.taskList.get(0);
                mTaskTitle1TextView.setText(dto.taskTitle);
                mTaskDetail1TextView.setText(dto.taskTip);
                mTaskFlow1TextView.setText(dto.rewardDesc);
                mTaskTag1ImageView.setImageUrl(dto.taskIcon);
                // status picks how the action view looks. With 0 it is enabled, shows the
                // server-supplied actionTitle and turns red. With 1 or 2 it is disabled and shows
                // a fixed grey label. Any other value leaves the enabled state, text and color
                // from the layout or an earlier bind.
                if(dto.status ==0){
                    mTaskAction1TextView.setEnabled(true);
                    mTaskAction1TextView.setText(dto.actionTitle);
                    mTaskAction1TextView.setTextColor(Color.parseColor("#FF0040"));
                }else if(dto.status ==1){
                    mTaskAction1TextView.setEnabled(false);
                    mTaskAction1TextView.setText("已完成");
                    mTaskAction1TextView.setTextColor(Color.parseColor("#999999"));
                }else if(dto.status ==2){
                    mTaskAction1TextView.setEnabled(false);
                    mTaskAction1TextView.setText("已过期");
                    mTaskAction1TextView.setTextColor(Color.parseColor("#999999"));
                }
                // The time line shows only when both startTime and endTime are non-empty. For
                // example, "10:00" and "12:00" give the prefix label then "10:00-12:00". Otherwise
                // it is hidden, so text from an earlier task cannot show.
                if(!TextUtils.isEmpty(dto.startTime) && !TextUtils.isEmpty(dto.endTime)){
                    mTaskTime1TextView.setText("活动时间："+dto.startTime+"-"+dto.endTime);
                    mTaskTime1TextView.setVisibility(VISIBLE);
                }else {
                    mTaskTime1TextView.setVisibility(GONE);
                }

                // requireTimes is a nullable number. Null, 0 or 1 hides the progress line, and any
                // other value, such as 3, shows it.
                if(dto.requireTimes == null ||(dto.requireTimes != null && dto.requireTimes == 0) ||(dto.requireTimes != null && dto.requireTimes == 1)){
                    mTaskProgress1TextView.setVisibility(GONE);
                }else {
                    mTaskProgress1TextView.setVisibility(VISIBLE);
                    // With currentTimes 1 and requireTimes 3 the markup is the label, a font tag
                    // around "1", then "/3". Html.fromHtml turns that tag into a red span for the
                    // current count.
                    String content = "已完成 <font color=\"#FF0040\">"+dto.currentTimes+"</font>/"+dto.requireTimes;
                    mTaskProgress1TextView.setText(Html.fromHtml(content));
                }

                // A click passes this task's action to Nav.a(...).b and then sends "Task_CLK" with
                // code 2101, taskid and status. Both values are turned into strings by
                // concatenating them with an empty string.
                mTaskAction1TextView.setOnClickListener(v -> {
                    Nav.a(getContext()).b(dto.action);
                    final HashMap<String, String> param = new HashMap<>();
                    param.put("taskid","" + dto.taskId);
                    param.put("status","" + dto.status);
                    UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Task_CLK", "", "", param);
                });


                // Exposure is reported on every bind of this slot, so calling setData twice with
                // the same list sends "Task_EXP" twice per shown task; this map is separate from
                // the one built on click.
                final HashMap<String, String> param = new HashMap<>();
                param.put("taskid","" + dto.taskId);
                param.put("status","" + dto.status);
                UTTracker.sendCustomEvent("Page_Anchor_Main",2201, "Task_EXP", "", "", param);
            }
            // Slot 2 repeats slot 1's steps for list index 1 and the *2 views; any change to one
            // slot's handling has to be copied to the other two.
            if(anchorTasks.taskList.size()>=2){
                final AnchorHomePageObject.AnchorTasks.TaskListDTO dto = anchorTasks.taskList.get(1);
                mTaskTitle2TextView.setText(dto.taskTitle);
                mTaskDetail2TextView.setText(dto.taskTip);
                mTaskFlow2TextView.setText(dto.rewardDesc);
                mTaskTag2ImageView.setImageUrl(dto.taskIcon);
                if(dto.status ==0){
                    mTaskAction2TextView.setEnabled(true);
                    mTaskAction2TextView.setText(dto.actionTitle);
                    mTaskAction2TextView.setTextColor(Color.parseColor("#FF0040"));
                }else if(dto.status ==1){
                    mTaskAction2TextView.setEnabled(false);
                    mTaskAction2TextView.setText("已完成");
                    mTaskAction2TextView.setTextColor(Color.parseColor("#999999"));
                }else if(dto.status ==2){
                    mTaskAction2TextView.setEnabled(false);
                    mTaskAction2TextView.setText("已过期");
                    mTaskAction2TextView.setTextColor(Color.parseColor("#999999"));
                }

                if(!TextUtils.isEmpty(dto.startTime) && !TextUtils.isEmpty(dto.endTime)){
                    mTaskTime2TextView.setText("活动时间："+dto.startTime+"-"+dto.endTime);
                    mTaskTime2TextView.setVisibility(VISIBLE);
                }else {
                    mTaskTime2TextView.setVisibility(GONE);
                }

                if(dto.requireTimes == null ||(dto.requireTimes != null && dto.requireTimes == 0) ||(dto.requireTimes != null && dto.requireTimes == 1)){
                    mTaskProgress2TextView.setVisibility(GONE);
                }else {
                    mTaskProgress2TextView.setVisibility(VISIBLE);
                    // For example, currentTimes 2 and requireTimes 5 render as the label, a red 2,
                    // then " / 5".
                    String content = "已完成 <font color=\"#FF0040\">"+dto.currentTimes+"</font> / "+dto.requireTimes;
                    mTaskProgress2TextView.setText(Html.fromHtml(content));
                }

                // This handler does the same as slot 1's: it uses this slot's captured dto for the
                // action, taskid and status.
                mTaskAction2TextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(getContext()).b(dto.action);
                        final HashMap<String, String> param = new HashMap<>();
                        param.put("taskid","" + dto.taskId);
                        param.put("status","" + dto.status);
                        UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Task_CLK", "", "", param);
                    }
                });

                final HashMap<String, String> param = new HashMap<>();
                param.put("taskid","" + dto.taskId);
                param.put("status","" + dto.status);
                UTTracker.sendCustomEvent("Page_Anchor_Main",2201, "Task_EXP", "", "", param);
            }
            // Reached only for lists of three or more, the same sizes that made the default case
            // show the third row; slot 3 uses list index 2.
            if(anchorTasks.taskList.size()>=3){
                final AnchorHomePageObject.AnchorTasks.TaskListDTO dto = anchorTasks.taskList.get(2);
                mTaskTitle3TextView.setText(dto.taskTitle);
                mTaskDetail3TextView.setText(dto.taskTip);
                mTaskFlow3TextView.setText(dto.rewardDesc);
                mTaskTag3ImageView.setImageUrl(dto.taskIcon);
                if(dto.status ==0){
                    mTaskAction3TextView.setEnabled(true);
                    mTaskAction3TextView.setText(dto.actionTitle);
                    mTaskAction3TextView.setTextColor(Color.parseColor("#FF0040"));
                }else if(dto.status ==1){
                    mTaskAction3TextView.setEnabled(false);
                    mTaskAction3TextView.setText("已完成");
                    mTaskAction3TextView.setTextColor(Color.parseColor("#999999"));
                }else if(dto.status ==2){
                    mTaskAction3TextView.setEnabled(false);
                    mTaskAction3TextView.setText("已过期");
                    mTaskAction3TextView.setTextColor(Color.parseColor("#999999"));
                }

                if(!TextUtils.isEmpty(dto.startTime) && !TextUtils.isEmpty(dto.endTime)){
                    mTaskTime3TextView.setText("活动时间："+dto.startTime+"-"+dto.endTime);
                    mTaskTime3TextView.setVisibility(VISIBLE);
                }else {
                    mTaskTime3TextView.setVisibility(GONE);
                }

                if(dto.requireTimes == null ||(dto.requireTimes != null && dto.requireTimes == 0) ||(dto.requireTimes != null && dto.requireTimes == 1)){
                    mTaskProgress3TextView.setVisibility(GONE);
                }else {
                    mTaskProgress3TextView.setVisibility(VISIBLE);
                    String content = "已完成 <font color=\"#FF0040\">"+dto.currentTimes+"</font> / "+dto.requireTimes;
                    mTaskProgress3TextView.setText(Html.fromHtml(content));
                }

                mTaskAction3TextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(getContext()).b(dto.action);
                        final HashMap<String, String> param = new HashMap<>();
                        param.put("taskid","" + dto.taskId);
                        param.put("status","" + dto.status);
                        UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Task_CLK", "", "", param);
                    }
                });

                // With three or more tasks, one setData call sends three "Task_EXP" events, one
                // per row, in list order.
                final HashMap<String, String> param = new HashMap<>();
                param.put("taskid","" + dto.taskId);
                param.put("status","" + dto.status);
                UTTracker.sendCustomEvent("Page_Anchor_Main",2201, "Task_EXP", "", "", param);
            }
        }

    }
}
