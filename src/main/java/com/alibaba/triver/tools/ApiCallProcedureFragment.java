/*
 * Shows a debugging screen that reconstructs API calls from the current app's cached log file and
 * lists them as expandable groups. onCreateView clears the shared lists and rebuilds three lookup
 * tables (ignored API names, error tips, manifest items), then starts a background task. The task
 * reads the LOG file and matches each flow or error record against the manifest items. It builds
 * one group per call ID, plus one group per matched error record. On the main thread the groups
 * are published to groupList for the adapter, and the first matching error tip is shown in red
 * above the list.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.ErrorLogInfo;
import com.alibaba.triver.utils.FlowLogInfo;
import com.alibaba.triver.utils.LogInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ApiCallProcedureFragment extends Fragment {

    /**
     * Log tag used for parse failures and child-row formatting failures.
     */
    private static final String TAG = "ApiCallProcedureFragment";

    /**
     * Red hint text above the list; it is hidden with INVISIBLE when no tip matches, so it keeps
     * its layout space.
     */
    private TextView mPossibleResultView;
    /**
     * Ordered tips: configured entries first, then the built-in ones. The first tip that matches
     * wins in findPossibleErrorInfo.
     */
    private List<AppStartProcedureFragment.ErrorTip> errorTipList = new ArrayList<>();

    /**
     * Manifest items to match log records against, in matching order: configured items first, then
     * the six built-in "Api" items.
     */
    private ArrayList<ManifestItem> list = new ArrayList<>();
    /**
     * API names whose flow records are dropped after matching, so they create no group and no
     * result. internalAPI calls appear here as "internalAPI.<method>".
     */
    private HashSet blackApis = new HashSet<>();

    /**
     * Groups shown by the adapter; replaced only in onPostExecute on the main thread.
     */
    private List<ManifestGroup> groupList = new ArrayList<>();
    private MyBaseExpandableListAdapter adapter;

    /**
     * Returns a fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static ApiCallProcedureFragment newInstance() {
        Bundle args = new Bundle();
        ApiCallProcedureFragment fragment = new ApiCallProcedureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts one "api" use of the analyzer tool each time the fragment is created.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api", 1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_api_call, container, false);
        mPossibleResultView = (TextView) view.findViewById(R.id.result);
        // Lets the hint text scroll when a long tip exceeds the view height.
        mPossibleResultView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The fragment instance can outlive its view, so the lists are cleared before being
        // refilled; otherwise a recreated view would append duplicates.
        list.clear();
        groupList.clear();
        blackApis.clear();
        errorTipList.clear();
        // Order matters: the tables must be filled before loadLogFromFile, because that method
        // snapshots list when it starts.
        setupBlackList();
        setUpErrorTip();
        setUpCondition();
        loadLogFromFile();

        // The adapter is assigned after the task starts, but onPostExecute is posted to the main
        // thread and cannot run until this method returns, so adapter is set by then.
        ExpandableListView expandableListView = view.findViewById(R.id.expanded_list);
        // Removes the default expand arrow; each row shows its own status icon instead.
        expandableListView.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        expandableListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * Filled with fixed names; "getAppInfo" is added twice, which leaves one entry in the set.
     */
    private void setupBlackList() {
        blackApis.add("postMessage");
        blackApis.add("remoteLog");
        blackApis.add("tinyAppConfig");
        blackApis.add("getAppInfo");
        blackApis.add("trackerConfig");
        blackApis.add("internalAPI.getConfig4Appx");
        blackApis.add("internalAPI.tinyAppConfig");
        blackApis.add("internalAPI.setAppxVersion");
        blackApis.add("internalAPI.handleLoggingAction");
        blackApis.add("internalAPI.tinyDebugConsole");
        blackApis.add("tinyDebugConsole");
        blackApis.add("getAppInfo");
    }

    /**
     * Reads a JSON array of objects with stage, eventId, desc and status. A missing or unparsable
     * config is logged, and the built-in items below are still appended.
     */
    private void setUpCondition() {
        try {
            String minifestItem = getTriverToolsManifestItem();
            JSONArray array = JSON.parseArray(minifestItem);
            for (int index = 0; index < array.size(); index++) {
                JSONObject jsonObject = array.getJSONObject(index);
                String stage = jsonObject.getString("stage");
                String eventId = jsonObject.getString("eventId");
                String desc = jsonObject.getString("desc");
                // getInteger is unboxed to int, so an entry without status throws; entries added
                // before it stay, and later ones are skipped.
                int status = jsonObject.getInteger("status");
                list.add(ManifestItem.from(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        // Built-in items always follow the configured ones, so a configured item with the same
        // eventId is matched first. Status 1 marks success and -1 marks failure.
        list.add(ManifestItem.from("Api", "CHECK_PERMISSION_SUCCESS", "权限校验成功", 1));
        list.add(ManifestItem.from("Api", "CHECK_PERMISSION_FAILED", "权限校验失败", -1));
        list.add(ManifestItem.from("Api", "RENDER_API_SUCCESS", "API调用成功", 1));
        list.add(ManifestItem.from("Api", "RENDER_API_FAILED", "API调用失败", -1));
        list.add(ManifestItem.from("Api", "WORKER_API_SUCCESS", "API调用成功", 1));
        list.add(ManifestItem.from("Api", "WORKER_API_FAILED", "API调用失败", -1));
    }

    /**
     * Reads configured tips as JSON objects with errorId, a "conditions" string array and tip. Any
     * failure is logged and the built-in tips are still added.
     */
    private void setUpErrorTip() {
        try {
            String errorTipJson = getTriverToolsErrorTip();
            JSONArray array = JSON.parseArray(errorTipJson);
            for (int index = 0; index < array.size(); index++) {
                JSONObject jsonObject = array.getJSONObject(index);
                String errorId = jsonObject.getString("errorId");
                String[] arrays = jsonObject.getJSONArray("conditions").toArray(new String[0]);
                if (arrays == null) {
                    arrays = new String[0];
                }
                String tip = jsonObject.getString("tip");
                errorTipList.add(AppStartProcedureFragment.ErrorTip.from(errorId, arrays, tip));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        // The "*" tip applies to every result item whose extraInfo contains "Exception:". It is
        // checked before the three eventId-specific tips below.
        errorTipList.add(AppStartProcedureFragment.ErrorTip.from("*", new String[]{"Exception:"},
                "调用失败，出现异常，请反馈到接入群"));
        // An empty keyword array means the tip matches on eventId alone.
        errorTipList.add(AppStartProcedureFragment.ErrorTip.from("CHECK_PERMISSION_FAILED", new String[0],
                "权限校验失败: \n请确认API所属的权限包是否申请"));
        errorTipList.add(AppStartProcedureFragment.ErrorTip.from("RENDER_API_FAILED", new String[0],
                "调用失败;请检查相关错误码"));
        errorTipList.add(AppStartProcedureFragment.ErrorTip.from("WORKER_API_FAILED", new String[0],
                "调用失败;请检查相关错误码"));
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLogFromFile() {
        // getContext() must be non-null here, so this runs only while the fragment is attached.
        final File cacheDir = getContext().getCacheDir();
        // A new list of the same item objects: writes to extraInfo and api in the background also
        // show up on the items in list.
        final List<ManifestItem> items = new ArrayList<>(list);
        AsyncTask<Object, Object, List<ManifestItem>> asyncTask =
                new AsyncTask<Object, Object, List<ManifestItem>>() {
                    // Built only on the background thread and handed over in onPostExecute.
                    private final List<ManifestGroup> groups = new ArrayList<>();

                    @Override
                    protected List<ManifestItem> doInBackground(Object[] objects) {
                        List<ManifestItem> result = new ArrayList<>();
                        List<LogInfo> dataList = new ArrayList<>();
                        // The cache directory is read on the main thread before the task starts.
                        File dir = new File(cacheDir + File.separator
                                + MD5Util.getMD5String("currentApp"));
                        // Reads the file named LOG inside a cache subfolder named by the MD5 of
                        // the fixed string "currentApp"; a missing file is logged and gives empty
                        // results.
                        File file = new File(dir, "LOG");
                        BufferedReader bufferedReader = null;
                        try {
                            bufferedReader = new BufferedReader(new FileReader(file));
                            String data;
                            int indexFlow;
                            int indexError;
                            while ((data = bufferedReader.readLine()) != null) {
                                // A line with both tags is parsed as a flow record, because
                                // flowLog is checked first; lines with neither tag are skipped.
                                indexFlow = data.indexOf("flowLog");
                                indexError = data.indexOf("errorLog");
                                // The JSON payload starts two characters after the tag and ends at the last '}'
                                if (indexFlow >= 0) {
                                    try {
                                        // For example, a line with "flowLog" at index 10 gives a
                                        // JSON start of 10 + 7 + 2 = 19. A line without '}' makes
                                        // substring throw, and the line is logged and skipped.
                                        String json = data.substring(indexFlow + "flowLog".length() + 2, data.lastIndexOf("}") + 1);
                                        FlowLogInfo logInfo = JSON.parseObject(json, FlowLogInfo.class);
                                        dataList.add(logInfo);
                                    } catch (Exception e) {
                                        RVLogger.e(TAG, "run: " + data.replace("flowLog", ""), e);
                                    }
                                } else if (indexError >= 0) {
                                    try {
                                        String json = data.substring(indexError + "errorLog".length() + 2, data.lastIndexOf("}") + 1);
                                        ErrorLogInfo errorLogInfo = JSON.parseObject(json, ErrorLogInfo.class);
                                        dataList.add(errorLogInfo);
                                    } catch (Exception e) {
                                        RVLogger.e(TAG, "run: " + data.replace("flowLog", ""), e);
                                    }
                                }
                            }
                        } catch (FileNotFoundException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        } finally {
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                    RVLogger.w(Log.getStackTraceString(e));
                                }
                            }
                        }

                        // Each record is matched against the items in order and stops at the first
                        // match, so one record fills at most one item. A later record matching the
                        // same item overwrites its extraInfo.
                        for (LogInfo log : dataList) {
                            for (ManifestItem manifestItem : items) {
                                if (log instanceof FlowLogInfo) {
                                    // Matches when the record's eventId equals the item's,
                                    // ignoring case, or when the item's eventId appears anywhere
                                    // in the record's info.
                                    if (((FlowLogInfo) log).eventId.equalsIgnoreCase(manifestItem.eventId)
                                            || ((FlowLogInfo) log).info.contains(manifestItem.eventId)) {
                                        // extraInfo holds appId____info____ext, which getChildView
                                        // splits again by field position.
                                        manifestItem.extraInfo = log.appId + "____" + ((FlowLogInfo) log).info + "____" + ((FlowLogInfo) log).ext;
                                    } else {
                                        continue;
                                    }

                                    try {
                                        // info is expected as callId____api____params...; too few
                                        // fields throw, which stops this record without a group.
                                        String id = ((FlowLogInfo) log).info.split("____")[0];
                                        String api = ((FlowLogInfo) log).info.split("____")[1];
                                        if (TextUtils.equals(api, "internalAPI")) {
                                            // For internalAPI calls the third field is JSON whose
                                            // "method" names the real call, so for example method
                                            // "tinyAppConfig" becomes "internalAPI.tinyAppConfig".
                                            String method = JSON.parseObject(((FlowLogInfo) log).info.split("____")[2]).getString("method");
                                            api = api + "." + method;
                                        }
                                        if (blackApis.contains(api)) {
                                            break;
                                        }

                                        // Records with the same call ID join one group, whose
                                        // label gains one desc line per record; the first record's
                                        // api stays as the group's first line.
                                        for (ManifestGroup group : groups) {
                                            if (TextUtils.equals(id, group.id)) {
                                                group.stageDesc += "\n" + manifestItem.desc;
                                                group.manifestItems.add(ManifestItem.from(manifestItem));
                                                id = null;
                                                break;
                                            }
                                        }
                                        if (id != null) {
                                            ManifestGroup group =  new ManifestGroup();
                                            group.id = id;
                                            group.stageDesc = api + "\n" + manifestItem.desc;
                                            group.manifestItems.add(ManifestItem.from(manifestItem));
                                            groups.add(group);
                                        }
                                        // Set on the shared item before copying, so the result
                                        // copy and findPossibleErrorInfo see the resolved API
                                        // name.
                                        manifestItem.api = api;
                                        result.add(ManifestItem.from(manifestItem));
                                    } catch (Exception e) {
                                        // Debug builds fail fast on a malformed record; release
                                        // builds drop it and continue with the next record.
                                        if (CommonUtils.isApkDebug()) {
                                            throw new RuntimeException(e.getCause() + e.getMessage() + " " + ((FlowLogInfo) log).info);
                                        }
                                    }
                                    break;

                                } else if (log instanceof ErrorLogInfo) {
                                    // Error records match on errorCode equal to the eventId,
                                    // ignoring case, or on the eventId appearing in errorMsg.
                                    if (((ErrorLogInfo) log).errorCode.equalsIgnoreCase(manifestItem.eventId)
                                            || ((ErrorLogInfo) log).errorMsg.contains(manifestItem.eventId)) {
                                        manifestItem.extraInfo = log.appId + "____" + ((ErrorLogInfo) log).errorMsg + "____" + log.ext;
                                    } else {
                                        continue;
                                    }

                                    try {
                                        // Each matched error record gets its own group with a
                                        // fixed label and no id. It is not added to result, so it
                                        // never triggers a tip.
                                        ManifestGroup group =  new ManifestGroup();
                                        group.stageDesc = "兜底异常";
                                        group.manifestItems.add(ManifestItem.from(manifestItem));
                                        groups.add(group);
                                    } catch (Exception e) {
                                        if (CommonUtils.isApkDebug()) {
                                            throw new RuntimeException(e.getCause() + e.getMessage() + " " + log);
                                        }
                                    }
                                    break;
                                }

                            }
                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(List<ManifestItem> result) {
                        // This runs on the main thread after the background work. The groups built
                        // in the background are copied into groupList only here, so the adapter
                        // shows new groups only after this point.
                        groupList.clear();
                        groupList.addAll(groups);
                        // Only flow-record matches reach the tip search; groups are already in
                        // place when notifyDataSetChanged redraws the list.
                        findPossibleErrorInfo(result);
                        adapter.notifyDataSetChanged();
                        super.onPostExecute(result);
                    }
                };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Scans result in log order and, for each item, the tips in list order; the first pair that
     * matches decides the text, and both loops stop.
     */
    private void findPossibleErrorInfo(List<ManifestItem> result) {
        String possibleResult = null;
        for (ManifestItem manifestItem : result) {
            for (AppStartProcedureFragment.ErrorTip errorTip : errorTipList) {
                // A tip applies when its eventId equals the item's or is "*". For example, a
                // RENDER_API_FAILED item whose extraInfo lacks "Exception:" fails "*" and then
                // matches the RENDER_API_FAILED tip.
                if (TextUtils.equals(manifestItem.eventId, errorTip.eventId) || TextUtils.equals(errorTip.eventId, "*")) {
                    boolean containAll = true;
                    String[] keyWords = errorTip.keyWords;
                    if (keyWords != null && keyWords.length > 0) {
                        for (String keyword : keyWords) {
                            String extraInfo = manifestItem.extraInfo;
                            // An item with null extraInfo counts as containing every keyword, so
                            // any applicable tip matches it.
                            if (extraInfo != null && !extraInfo.contains(keyword)) {
                                containAll = false;
                                break;
                            }
                        }
                    }
                    if (containAll) {
                        // The text is the resolved API name followed by the tip, such as
                        // "my.request " plus the tip text.
                        possibleResult = manifestItem.api + " " + errorTip.tip;
                        break;
                    }
                }
            }

            if (possibleResult != null) {
                break;
            }
        }

        if (possibleResult != null) {
            mPossibleResultView.setText(possibleResult);
            mPossibleResultView.setTextColor(Color.RED);
            mPossibleResultView.setVisibility(View.VISIBLE);
            // The matched text is also sent with the counter, so each shown tip is recorded.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api_tip", 1, possibleResult);
        } else {
            mPossibleResultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One checkpoint to look for in the logs. status is -1, 0 or 1 as drawn by getChildView, and
     * extraInfo and api are filled in during matching.
     */
    static class ManifestItem {
        public String stage;
        public String desc;
        public String eventId;
        public int status;
        public String extraInfo;
        public String api;

        static ManifestItem from(String stage, String eventId, String desc, int status) {
            ManifestItem item = new ManifestItem();
            item.eventId = eventId;
            item.stage = stage;
            item.desc = desc;
            item.status = status;
            return item;
        }

        /**
         * Copies every field, so the copies in groups and results stay fixed when the shared item
         * is overwritten by a later record.
         */
        public static ManifestItem from(ManifestItem manifestItem) {
            ManifestItem item = from(manifestItem.stage, manifestItem.eventId, manifestItem.desc, manifestItem.status);
            item.extraInfo = manifestItem.extraInfo;
            item.api = manifestItem.api;
            return item;
        }
    }

    /**
     * One row in the list: id is the call ID from flow records and is null for error-record
     * groups; stageDesc is the multi-line label.
     */
    static class ManifestGroup {
        public String id;

        public String stageDesc;

        public List<ManifestItem> manifestItems = new ArrayList<>();
    }

    /**
     * Reads groupList directly, so counts change only after onPostExecute replaces it and calls
     * notifyDataSetChanged.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).manifestItems.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).manifestItems.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs both positions into one number, for example group 2, child 5 gives 205; ids
            // are not stable across refreshes.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.triver_api_analyzer_group_item, parent, false);
                viewHolder = new MyViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (MyViewHolder)convertView.getTag();
            }
            // Shows a 1-based number before the label, so the first group reads "1. " followed by
            // its API and descs.
            viewHolder.content.setText((groupPosition + 1) + ". " + groupList.get(groupPosition).stageDesc);
            viewHolder.content.setTextColor(Color.WHITE);
            viewHolder.content.setLineSpacing(0, 1.2f);
            viewHolder.subContent.setVisibility(View.GONE);
            // Starts with the success icon and switches to the fail icon if any child has a
            // negative status.
            viewHolder.status.setImageResource(R.drawable.triver_success_icon);
            viewHolder.status.setVisibility(View.VISIBLE);
            for (ManifestItem manifestItem : groupList.get(groupPosition).manifestItems) {
                if (manifestItem.status < 0) {
                    viewHolder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
                }
            }
            return viewHolder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.triver_api_analyzer_item, parent, false);
                viewHolder = new MyViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (MyViewHolder)convertView.getTag();
            }
            ManifestItem manifestItem = groupList.get(groupPosition).manifestItems.get(childPosition);
            viewHolder.content.setText(manifestItem.desc);
            viewHolder.content.setTextColor(Color.WHITE);
            // Only descs starting with "API调用", such as the built-in RENDER and WORKER items, are
            // split into labelled lines.
            if (manifestItem.desc.startsWith("API调用")) {
                try {
                    // Fields are shifted by one because appId comes first: [1] call ID, [3]
                    // parameters, [4] page, [5] "key=value" duration, [6] return. For example
                    // "A____7____my.request____{}____pages/index____cost=12____{ok}" shows ID 7
                    // and 12 ms.
                    String[] result = manifestItem.extraInfo.split("____");
                    String subContent = "【调用ID】" + result[1] + "\n【入参】" + result[3] + "\n【页面】" + result[4]
                            + "\n【耗时】" + result[5].split("=")[1] + " ms" + "\n【返回】" + result[6];
                    viewHolder.subContent.setText(subContent);
                } catch (Exception e) {
                    RVLogger.w(TAG, e.getMessage());
                    // Too few fields or a duration without '=' falls back to the raw extraInfo.
                    viewHolder.subContent.setText(manifestItem.extraInfo);
                }
            } else {
                viewHolder.subContent.setText(manifestItem.extraInfo);
            }
            viewHolder.subContent.setTextColor(Color.WHITE);
            viewHolder.status.setVisibility(View.VISIBLE);
            // Statuses 0 and any other value clear the icon with resource 0; only -1 and 1 draw an
            // icon.
            switch (manifestItem.status) {
                case 0:
                    viewHolder.status.setImageResource(0);
                    break;
                case -1:
                    viewHolder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
                case 1:
                    viewHolder.status.setImageResource(R.drawable.triver_success_icon);
                    break;
                default:
                    viewHolder.status.setImageResource(0);
            }
            // Indents child rows 30dp from the left so they sit under their group.
            viewHolder.itemView.setPadding(
                    CommonUtils.dp2px(30),
                    viewHolder.itemView.getPaddingTop(),
                    viewHolder.itemView.getPaddingRight(),
                    viewHolder.itemView.getPaddingBottom());
            return viewHolder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the three child views and the inflated root in
     * itemView; the expandable list stores it as the row's tag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public ImageView status;
        public TextView subContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            status = (ImageView) itemView.findViewById(R.id.status);
            subContent = (TextView) itemView.findViewById(R.id.sub_content);
        }
    }

    /**
     * Returns the "apiCallErrorTips" entry of the "triverToolsConfig" group, or null when the
     * group is missing or the entry is empty.
     */
    public static String getTriverToolsErrorTip() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = configProxy.getConfigsByGroup("triverToolsConfig");
        if (configs != null) {
            String appLaunchErrorTips = configs.get("apiCallErrorTips");
            if (TextUtils.isEmpty(appLaunchErrorTips)) {
                return null;
            } else {
                return appLaunchErrorTips;
            }
        }
        return null;
    }

    /**
     * Returns the "apiCallManifestItem" entry of the same config group, with the same null rules
     * as the tips lookup.
     */
    public static String getTriverToolsManifestItem() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = configProxy.getConfigsByGroup("triverToolsConfig");
        if (configs != null) {
            String appLaunchManifestItem = configs.get("apiCallManifestItem");
            if (TextUtils.isEmpty(appLaunchManifestItem)) {
                return null;
            } else {
                return appLaunchManifestItem;
            }
        }
        return null;
    }
}
