/*
 * Shows detector results from the "results" intent extra as an expandable list with three groups:
 * core SDK, core environment initialization and optional components. onCreate sorts each
 * Detector.Result into a ManifestItem by its type and marks a group failed if any of its codes is
 * not "SUCCESS". It then picks the group's header hint from that flag. The inner adapter reads
 * groupList directly. Headers show type, hint and a status icon, and children show each result's
 * tag, code and message. The group description appears above the first child. With no results, the
 * screen finishes at once.
 */
package com.alibaba.triver.tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.tools.detector.Detector;

import java.util.ArrayList;
import java.util.List;

public class TriverEnvAnalyzerActivity extends AppCompatActivity {
    /**
     * Created once in onCreate, after groupList is filled, so notifyDataSetChanged only triggers a
     * redraw.
     */
    private MyBaseExpandableListAdapter adapter;

    /**
     * One list group holds its header label (type), the description shown above its first child,
     * its results, whether any result failed, and the header hint chosen from that flag.
     */
    static class ManifestItem {
        String type;
        String desc;
        List<Detector.Result> list = new ArrayList<>();
        boolean fail;
        String hint;
    }

    /**
     * After onCreate it holds three groups in fixed order: core SDK, core env, optional. Adapter
     * positions index straight into this list.
     */
    private List<ManifestItem> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_evn_analytics);
        getSupportActionBar().setTitle("Triver环境检测");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null or empty list ends the screen before any view setup.
        List<Detector.Result> list = getIntent().getParcelableArrayListExtra("results");
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        ManifestItem coreSDK = new ManifestItem();
        coreSDK.type = "基础依赖：";
        coreSDK.desc = "基础依赖是指小程序运行必须依赖的中间件SDK，如有报错，可到小程序接入文档——快速接入，引入小程序依赖&中间件接入核对是否有接入遗漏";
        ManifestItem coreEnv = new ManifestItem();
        coreEnv.type = "基础依赖初始化状态：";
        coreEnv.desc = "基础依赖初始化状态是指小程序正常运行所依赖的中间件环境初始化状况，在小程序运行前，请保证中间件都已经初始化完成，以免产生状态不对齐导致的坑。特别需要注意点：小程序运行在子进程，请检查相关中间件是否在子进程完成初始化。";
        ManifestItem optionSDK = new ManifestItem();
        optionSDK.type = "可选组件：";
        optionSDK.desc = "可选组件是指小程序提供的扩展组件能力，可按业务场景需求按需接入，详见接入文档快速接入——能力概念——能力接入一节";
        // COREENV and CORESDK results go to their own groups. Every other type, including null,
        // falls into the optional group.
        for (Detector.Result result : list) {
            if (result.type == Detector.Type.COREENV) {
                // Once failed, a group stays failed. E.g. codes SUCCESS, ERR, SUCCESS give fail
                // true, and a null code also counts as failure.
                if (!coreEnv.fail) {
                    if (!TextUtils.equals("SUCCESS", result.code)) {
                        coreEnv.fail = true;
                    }
                }
                coreEnv.list.add(result);
            } else if (result.type == Detector.Type.CORESDK) {
                coreSDK.list.add(result);
                if (!coreSDK.fail) {
                    if (!TextUtils.equals("SUCCESS", result.code)) {
                        coreSDK.fail = true;
                    }
                }
            } else {
                optionSDK.list.add(result);
                if (!optionSDK.fail) {
                    if (!TextUtils.equals("SUCCESS", result.code)) {
                        optionSDK.fail = true;
                    }
                }
            }
        }
        // A group with no results keeps fail false and so gets the completed hint.
        if (!coreSDK.fail) {
            coreSDK.hint = "接入完成";
        } else {
            coreSDK.hint = "未完全接入，点击查看";
        }
        if (!coreEnv.fail) {
            coreEnv.hint = "接入完成";
        } else {
            coreEnv.hint = "未正常初始化，点击查看";
        }
        if (!optionSDK.fail) {
            optionSDK.hint = "接入完成";
        } else {
            optionSDK.hint = "未完全接入，点击查看";
        }
        groupList.add(coreSDK);
        groupList.add(coreEnv);
        groupList.add(optionSDK);
        ExpandableListView listView = (ExpandableListView)findViewById(R.id.expand_list);
        listView.setVisibility(View.VISIBLE);
        // The default arrow is removed; getGroupView sets its own fold or unfold icon instead.
        listView.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setDivider(null);
    }

    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs group and child as group*100+child, e.g. group 2, child 5 gives 205. These ids
            // stay distinct only while each group has fewer than 100 children.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder = null;
            // A recycled convertView already carries its holder in the tag, which saves repeating
            // the findViewById lookups.
            if (convertView == null) {
                View view = LayoutInflater.from(TriverEnvAnalyzerActivity.this).inflate(R.layout.triver_analyzer_group_item, parent, false);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder)convertView.getTag();
            }
            if (isExpanded) {
                viewHolder.collapseActionView.setImageResource(R.drawable.triver_tools_unfold);
            } else {
                viewHolder.collapseActionView.setImageResource(R.drawable.triver_tools_fold);
            }
            // The header text is the type label followed directly by the hint chosen in onCreate.
            viewHolder.content.setText(groupList.get(groupPosition).type + groupList.get(groupPosition).hint);
            viewHolder.status.setVisibility(View.VISIBLE);
            if (groupList.get(groupPosition).fail) {
                viewHolder.status.setImageResource(R.drawable.triver_fail_icon);
            } else {
                viewHolder.status.setImageResource(R.drawable.triver_success_icon);
            }
            return viewHolder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder = null;
            if (convertView == null) {
                View view = LayoutInflater.from(TriverEnvAnalyzerActivity.this).inflate(R.layout.triver_analyzer_item, parent, false);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder)convertView.getTag();
            }
            // Only the first child shows the group description, so it appears once at the top of
            // the expanded group.
            if (childPosition == 0) {
                viewHolder.hint.setText(groupList.get(groupPosition).desc);
                viewHolder.hint.setVisibility(View.VISIBLE);
            } else {
                // The hint is hidden explicitly because a recycled row may have shown it before.
                viewHolder.hint.setVisibility(View.GONE);
            }
            Detector.Result result = groupList.get(groupPosition).list.get(childPosition);
            viewHolder.content.setText(result.tag + "|" + result.code);
            viewHolder.subContent.setText(result.message);
            viewHolder.status.setVisibility(View.VISIBLE);
            // This uses the same SUCCESS test as the group flag, so a group's header shows fail
            // exactly when one of its children does.
            if (!TextUtils.equals("SUCCESS", result.code)) {
                viewHolder.status.setImageResource(R.drawable.triver_fail_icon);
            } else {
                viewHolder.status.setImageResource(R.drawable.triver_success_icon);
            }
            // Children are indented 30dp from the left.
            viewHolder.itemView.setPadding(CommonUtils.dip2px(TriverEnvAnalyzerActivity.this, 30), 0, 0, 0);
            return viewHolder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Used for both group and child rows and stored as each row's tag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView collapseActionView;

        public TextView content;

        public ImageView status;

        public TextView subContent;

        public TextView hint;

        public MyViewHolder(View itemView) {
            super(itemView);
            collapseActionView = (ImageView) itemView.findViewById(R.id.collapseActionView);
            content = (TextView)itemView.findViewById(R.id.content);
            status = (ImageView)itemView.findViewById(R.id.status);
            subContent = (TextView) itemView.findViewById(R.id.sub_content);
            hint = (TextView)itemView.findViewById(R.id.hint);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
