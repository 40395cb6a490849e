/*
 * Shows how a mini-app launch went, as a timeline of stages, and suggests a likely cause of
 * failure. It reads a launch log from the cache directory, matches its flow and error entries to a
 * catalogue of known events, and lays the matches out by stage. onCreateView builds the error tips
 * and the event catalogue, configured entries first and then built-in ones, and then starts a
 * background task that parses the log and copies matched catalogue entries into result. The task's
 * completion runs on the main thread: it puts each result entry into its stage group, picks a tip
 * for the red result text, and refreshes the expandable list, which renders groupList. The lists
 * are fragment fields, so they outlive a recreated view and are built only once per fragment
 * instance.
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
import com.alibaba.triver.utils.ErrorLogInfo;
import com.alibaba.triver.utils.FlowLogInfo;
import com.alibaba.triver.utils.LogInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for the launch analysis; its lists are shared between the main thread and the background
 * log task, which reads list and fills result before onPostExecute touches groupList.
 */
public class AppStartProcedureFragment extends Fragment {

    private static final String TAG = "AppStartProcedureFragment";

    /**
     * 日志解析后命中的条目
     */
    private List<ManifestItem> result = new ArrayList<>();

    /**
     * 保存各个event的描述以及汇总信息和状态
     */
    private ArrayList<ManifestItem> list = new ArrayList<>();

    /**
     * 汇总错误提示
     */
    private List<ErrorTip> errorTipList = new ArrayList<>();

    /**
     * 保存不同阶段的分组
     */
    private List<ManifestGroup> groupList = new ArrayList<>();

    /**
     * Replaced on every onCreateView, so onPostExecute always notifies the adapter of the view
     * currently shown.
     */
    private MyBaseExpandableListAdapter adapter;
    /**
     * Red tip text; findPossibleErrorInfo writes to it, so it must be bound before that method
     * runs.
     */
    private TextView mPossibleResultView;
    /**
     * Set only in onPostExecute; lets a recreated view show the tip again without rereading the
     * log.
     */
    private boolean mLogLoaded;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static AppStartProcedureFragment newInstance() {
        AppStartProcedureFragment fragment = new AppStartProcedureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // Counts each creation of the fragment as one launch of the analyzer tool.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch", 1, "");

    }
    
    /**
     * Returns the appLaunchErrorTips entry of the triverToolsConfig group, or null when the group
     * is absent or the value is empty; setUpErrorTip reads it as a JSON array of objects with
     * errorId, conditions and tip.
     */
    public static String getTriverToolsErrorTip() {
        Map<String, String> triverToolsConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (triverToolsConfig != null) {
            String appLaunchErrorTips = triverToolsConfig.get("appLaunchErrorTips");
            if (!TextUtils.isEmpty(appLaunchErrorTips)) {
                return appLaunchErrorTips;
            }
        }
        return null;
    }
    
    /**
     * Returns appLaunchManifestItem from the same group, or null on the same terms; setUpCondition
     * reads it as a JSON array of objects with stage, eventId, desc and status.
     */
    public static String getTriverToolsManifestItem() {
        Map<String, String> triverToolsConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (triverToolsConfig != null) {
            String appLaunchManifestItem = triverToolsConfig.get("appLaunchManifestItem");
            if (!TextUtils.isEmpty(appLaunchManifestItem)) {
                return appLaunchManifestItem;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tips and the stage catalogue are filled once, before the log load starts, because the
        // background task matches log lines against list. The adapter is assigned
        // later in this method, but that is fine: onPostExecute is posted to the main thread, so
        // it runs only after this method has returned.
        View viewGroup = inflater.inflate(R.layout.triver_fragment_app_launch, container, false);

        mPossibleResultView = viewGroup.findViewById(R.id.result);

        // groupList is empty only for the first view of this fragment instance; a recreated view
        // reuses the lists, so groups and catalogue entries are not added twice and the log is not
        // parsed again.
        if (groupList.isEmpty()) {
            setUpErrorTip();
            setUpCondition();

            loadLogFromFile();
        } else if (mLogLoaded) {
            findPossibleErrorInfo(result);
        }

        ExpandableListView listView = viewGroup.findViewById(R.id.expanded_list);

        // The group row draws its own fold icon, so the default indicator is removed.
        listView.setGroupIndicator(null);

        adapter = new MyBaseExpandableListAdapter();

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return viewGroup;
    }

    /**
     * Configured tips are added before the built-in ones; since findPossibleErrorInfo takes the
     * first matching tip for an item, a configured tip wins over a built-in tip with the same
     * event id.
     */
    private void setUpErrorTip() {
        try {
            String errorTipsStr = getTriverToolsErrorTip();
            // Any failure here, such as a missing config value or a tip without a conditions
            // array, is caught below; tips added before the failure stay and the built-in tips are
            // still appended.
            JSONArray errorTips = JSON.parseArray(errorTipsStr);

            for (int i = 0; i < errorTips.size(); i++) {
                JSONObject tip = errorTips.getJSONObject(i);
                String eventId = tip.getString("errorId");
                String[] keywords = new String[0];
                // toArray with a zero-length array returns a new String array sized to the
                // conditions.
                keywords = tip.getJSONArray("conditions").toArray(keywords);
                String tipDesc = tip.getString("tip");
                errorTipList.add(ErrorTip.from(eventId, keywords, tipDesc));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        errorTipList.add(ErrorTip.from("START_APP_FAIL", new String[]{"appid is null"}, "容器启动失败，请检查投放链接中appid是否为空"));
        errorTipList.add(ErrorTip.from("START_APP_FAIL", new String[]{"StartClient exception"}, "容器启动失败，发生Crash,请联系容器侧同学排查"));
        // Tips with the same event id run from most to least specific: the APP_INFO_FAIL tips that
        // also need an errorCode keyword come before the one needing only "get appInfo from net",
        // so an errorCode 200 item gets its own tip rather than the catch-all.
        errorTipList.add(ErrorTip.from("APP_INFO_FAIL", new String[]{"get appInfo from net", "\"errorCode\":\"144\""}, "查询AppInfo出错:请检查联系应用开发者，确认是否有预览权限"));
        errorTipList.add(ErrorTip.from("APP_INFO_FAIL", new String[]{"get appInfo from net", "\"errorCode\":\"200\""}, "查询AppInfo出错:线上包信息不存在，请确认：\n1.投放链接的appId是否正确 \n2.该AppId的小程序是否发布到线上"));
        errorTipList.add(ErrorTip.from("APP_INFO_FAIL", new String[]{"get appInfo from net", "\"errorCode\":\"140\""}, "developerVersion包不存在,稍等几分钟重试一下. \n仍然报错的话，请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.from("APP_INFO_FAIL", new String[]{"\"errorCode\":\"ANDROID_SYS_LOGIN_CANCEL\""}, "查询AppInfo出错,账号未登录,请登录后查看"));
        errorTipList.add(ErrorTip.from("APP_INFO_FAIL", new String[]{"\"errorCode\":\"ANDROID_SYS_NETWORK_ERROR\""}, "查询AppInfo出错,网络出错，请检查网络连接"));
        errorTipList.add(ErrorTip.from("APP_INFO_FAIL", new String[]{"get appInfo from net"}, "查询AppInfo出错,请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.from("DOWNLOAD_APP_FAILED", new String[]{"three times over"}, "小程序包下载失败，请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.from("INSTALL_APP_FAILED", new String[]{"use http cannot get packageUrl"}, "获取小程序包地址失败，请反馈错误信息到接入群"));
        // An empty keyword is contained in every string, so any JSError item matches this tip
        // whatever its extra info.
        errorTipList.add(ErrorTip.from("JSError", new String[]{""}, "页面JSError，请检测报错信息，确认是否有影响"));
        errorTipList.add(ErrorTip.from("PermissionFailed", new String[]{"page permission deny"}, "要访问的页面地址无权限打开，请检查是否配置了域名白名单"));
    }

    /**
     * Groups are created in display order; a result item whose stage equals none of these names
     * appears in no group.
     */
    private void setUpCondition() {
        groupList.add(ManifestGroup.from("AppStart", "识别Url&容器启动"));
        groupList.add(ManifestGroup.from("AppInfo", "AppInfo获取"));
        groupList.add(ManifestGroup.from("Package", "包加载"));
        groupList.add(ManifestGroup.from("Render", "Render创建"));
        groupList.add(ManifestGroup.from("Worker", "Worker创建"));
        groupList.add(ManifestGroup.from("AppLoad", "App加载"));
        groupList.add(ManifestGroup.from("PageLoad", "Page加载"));
        groupList.add(ManifestGroup.from("FirstScreen", "首屏渲染"));
        groupList.add(ManifestGroup.from("DataPrefetch", "数据预取"));

        try {
            String manifestStr = getTriverToolsManifestItem();
            // Each configured item needs an integer status; a missing one fails unboxing, which
            // ends the loop at that item while keeping the earlier ones. Configured items precede
            // the built-ins, so they capture matching log entries first.
            JSONArray manifestItems = JSON.parseArray(manifestStr);
            for (int i = 0; i < manifestItems.size(); i++) {
                JSONObject item = manifestItems.getJSONObject(i);
                String stage = item.getString("stage");
                String eventId = item.getString("eventId");
                String desc = item.getString("desc");
                int status = item.getInteger("status");
                list.add(ManifestItem.from(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        list.add(ManifestItem.from("AppStart", "START_APP_BEGIN", "开始执行容器启动", 0));
        list.add(ManifestItem.from("AppStart", "START_APP_SUCCESS", "容器启动成功", 1));
        list.add(ManifestItem.from("AppStart", "START_APP_FAIL", "容器启动失败", -1));
        list.add(ManifestItem.from("AppStart", "RESTART_APP_BEGIN", "容器保活启动开始", 0));
        list.add(ManifestItem.from("AppStart", "RESTART_APP_SUCCESS", "容器保活启动成功", 1));
        list.add(ManifestItem.from("AppInfo", "APP_INFO_FAIL", "AppInfo获取失败", -1));
        list.add(ManifestItem.from("AppInfo", "APP_INFO_SUCCESS", "AppInfo获取成功", 1));

        // During matching, the flow log's ext is also appended to this item's extra info.
        list.add(ManifestItem.from("AppInfo", "APP_INFO_DESC", "本次使用的AppInfo信息 ", 0));

        list.add(ManifestItem.from("Package", "START_DOWNLOAD_APP", "开始下载包", 0));
        list.add(ManifestItem.from("Package", "DOWNLOAD_APP_SUCCESS", "下载包成功", 1));
        list.add(ManifestItem.from("Package", "DOWNLOAD_APP_FAILED", "下载包失败", -1));
        list.add(ManifestItem.from("Package", "EXIST_IN_CACHE", "包位于缓存中", 1));
        list.add(ManifestItem.from("Package", "START_INSTALL_APP", "开始解压包", 1));
        list.add(ManifestItem.from("Package", "INSTALL_APP_SUCCESS", "安装解压包成功", 1));
        list.add(ManifestItem.from("Package", "INSTALL_APP_FAILED", "安装解压包失败", -1));

        list.add(ManifestItem.from("Render", "CREATE_RENDER_FINISH", "Render创建完成", 1));
        list.add(ManifestItem.from("Render", "LOAD_URL_FINISH", "Render开始Load html", 1));
        list.add(ManifestItem.from("Render", "renderFrameworkLoaded", "RenderAppx框架加载完成", 1));
        list.add(ManifestItem.from("Render", "PAGE_FINISH", "onPageFinished", 1));
        list.add(ManifestItem.from("Worker", "register_work_success", "registerWorker成功", 1));
        list.add(ManifestItem.from("AppLoad", "APP_LOADED", "App加载成功", 1));
        list.add(ManifestItem.from("PageLoad", "PAGE_LOADED", "页面加载成功", 1));
        list.add(ManifestItem.from("FirstScreen", "JSError", "页面JS执行出错", -1));
        list.add(ManifestItem.from("FirstScreen", "RV_JS_ERROR", "页面JS执行出错", -1));
        list.add(ManifestItem.from("FirstScreen", "PermissionFailed", "页面无权限打开", -1));
        list.add(ManifestItem.from("DataPrefetch", "PREFETCH_HIT", "数据预取已命中", 1));
        list.add(ManifestItem.from("DataPrefetch", "PREFETCH_MISS", "数据预取未命中", -1));
        list.add(ManifestItem.from("DataPrefetch", "PREFETCH_START", "数据预取开始执行", 1));
        list.add(ManifestItem.from("DataPrefetch", "PREFETCH_ERROR", "数据预取执行失败", -1));
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLogFromFile() {
        // The cache directory is resolved here on the calling thread and captured by the task.
        final File cacheDir = getContext().getCacheDir();
        AsyncTask<Object, Object, List<ManifestItem>> task = new AsyncTask<Object, Object, List<ManifestItem>>() {
            @Override
            protected List<ManifestItem> doInBackground(Object[] objects) {
                List<LogInfo> dataList = new ArrayList<>();
                // The log lives at cacheDir/<MD5 of "currentApp">/LOG; a missing file is caught
                // below, leaves dataList empty, and the list then shows only stage headers.
                File rootDir        = new File(cacheDir + File.separator + MD5Util.getMD5String("currentApp"));
                File launchLogFile  = new File(rootDir, "LOG");
                String line;
                BufferedReader bufferedReader = null;
                // -1 means no time base yet; relative times are computed only once a toolStartTime
                // line or a start event supplies one.
                long timebase = -1;


                try {
                    bufferedReader = new BufferedReader(new FileReader(launchLogFile));
                    while ((line = bufferedReader.readLine()) != null) {
                        // A line such as "toolStartTime#1000" sets timebase to 1000; a later such
                        // line overwrites it, and because matching starts only after the whole
                        // file is read, the last one applies to every item.
                        if (line.contains("toolStartTime#")) {
                            String[] logs = line.split("#");
                            timebase = Long.parseLong(logs[1]);
                        }
                        int flowLogIndex = line.indexOf("flowLog");
                        int errorLogIndex = line.indexOf("errorLog");
                        // A line holding both markers is treated as a flow log only.
                        if (flowLogIndex >= 0) {
                            try {
                                // The JSON is taken to start two characters after the marker and
                                // to run to the end of the line; a line that fails to parse is
                                // logged and skipped without stopping the read.
                                String flowLogStr = line.substring(flowLogIndex + "flowLog".length() + 2);
                                FlowLogInfo flowLogInfo = JSON.parseObject(flowLogStr, FlowLogInfo.class);
                                dataList.add(flowLogInfo);
                            } catch (Exception e) {
                                RVLogger.e(TAG, "run: " + line.replace("flowLog", ""), e);
                            }
                        } else if (errorLogIndex >= 0) {

                            try {
                                // For error logs the text is cut after the last closing brace,
                                // dropping anything after the JSON; with no brace the end index
                                // falls before the start, the substring throws, and the line is
                                // logged and skipped.
                                String errorLogStr = line.substring(errorLogIndex + "errorLog".length() + 2, line.lastIndexOf("}") + 1);
                                ErrorLogInfo errorLogInfo = JSON.parseObject(errorLogStr, ErrorLogInfo.class);
                                dataList.add(errorLogInfo);
                            } catch (Exception e) {
                                RVLogger.e(TAG, "run: " + line.replace("flowLog", ""), e);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    RVLogger.w(android.util.Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(android.util.Log.getStackTraceString(e));
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            RVLogger.w(android.util.Log.getStackTraceString(e));
                        }
                    }
                }

                // Each parsed entry, in file order, is compared with catalogue items in list
                // order, and only the first item whose event id matches is used. That item is
                // updated in place and then copied into result, so each result entry keeps the
                // values of its own log line even if the same event appears again later.
                for (LogInfo logInfo : dataList) {
                    for (ManifestItem item : list) {
                        if (logInfo instanceof FlowLogInfo) {
                            if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase(item.eventId)) {
                                // Flow entries match case-insensitively, and the item's extra info
                                // becomes "appId : info".
                                item.extraInfo = logInfo.appId + " : " + ((FlowLogInfo) logInfo).info;
                                // Without a toolStartTime line, the first START_APP_BEGIN or
                                // RESTART_APP_BEGIN entry sets the time base; that event then gets
                                // time 0, and a later entry at timestamp 5320 after a begin at
                                // 5000 gets 320. This comparison is case-sensitive, unlike the
                                // match above.
                                if (timebase == -1 && (TextUtils.equals(((FlowLogInfo) logInfo).eventId, "START_APP_BEGIN")
                                        || TextUtils.equals(((FlowLogInfo) logInfo).eventId, "RESTART_APP_BEGIN"))) {
                                    timebase = ((FlowLogInfo) logInfo).timeStamp;
                                }

                                if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase("APP_INFO_DESC")) {
                                    item.extraInfo = item.extraInfo + ((FlowLogInfo) logInfo).ext;
                                }

                                // For EXIST_IN_CACHE with this exact appId, the loop ends before
                                // time and result are recorded, so no row is added, though the
                                // catalogue item's extra info has already changed.
                                if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase("EXIST_IN_CACHE")) {
                                    if (TextUtils
                                        .equals(logInfo.appId, "66666692")) {
                                        break;
                                    }

                                }
                                // With no time base, the item keeps its previous time, 0 for an
                                // item never matched.
                                if (timebase != -1) {
                                    item.time = ((FlowLogInfo) logInfo).timeStamp - timebase;
                                }

                                result.add(ManifestItem.from(item));
                                break;
                            }
                        } else if (logInfo instanceof ErrorLogInfo) {
                            // Error entries match when either their subType or their errorCode
                            // equals the item's event id, ignoring case.
                            if (((ErrorLogInfo) logInfo).subType.equalsIgnoreCase(item.eventId) || ((ErrorLogInfo) logInfo).errorCode.equalsIgnoreCase(item.eventId)) {
                                item.extraInfo = logInfo.appId + " : " + ((ErrorLogInfo) logInfo).errorMsg + logInfo.ext;
                                // Time is set only for a positive timestamp; otherwise the item
                                // keeps the time it held from any earlier match, or 0.
                                if (timebase != -1 && logInfo.timeStamp > 0) {
                                    item.time = ((ErrorLogInfo) logInfo).timeStamp - timebase;
                                }

                                result.add(ManifestItem.from(item));
                                break;
                            }
                        }
                    }
                }

                // Returns the result field itself, which onCreateView reuses when the view is
                // recreated.
                return result;
            }

            @Override
            protected void onPostExecute(List<ManifestItem> result) {
                for (ManifestItem item : result) {
                    for (ManifestGroup group : groupList) {
                        if (TextUtils.equals(group.stage, item.stage)) {
                            group.manifestItems.add(ManifestItem.from(item));
                            break;
                        }
                    }
                }
                // Set before the tip search, so any view created after this point recomputes the
                // tip from result.
                mLogLoaded = true;
                findPossibleErrorInfo(result);
                adapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For each result item, the first tip with the same event id whose keywords all occur in the
     * item's extra info is taken, and later items overwrite earlier picks, so the last matching
     * item in log order decides. Example: an APP_INFO_FAIL item containing "get appInfo from net"
     * and errorCode 144 stops at the 144 tip before reaching the generic one.
     */
    private void findPossibleErrorInfo(List<ManifestItem> result) {
        String possibleErrMsg = null;
        for (ManifestItem item : result) {
            for (ErrorTip tip : errorTipList) {
                if (TextUtils.equals(item.eventId, tip.eventId)) {
                    boolean match = true;
                    String[] keyWords = tip.keyWords;
                    if (keyWords != null && keyWords.length > 0) {
                        for (String keyWord : keyWords) {
                            // When extra info is null, the keyword checks are skipped, so any tip
                            // with the same event id matches.
                            if (item.extraInfo != null && !item.extraInfo.contains(keyWord)) {
                                match = false;
                                break;
                            }
                        }
                    }
                    if (match) {
                        possibleErrMsg = tip.tip;
                        break;
                    }
                }
            }
        }

        // A found tip is shown in red and reported to the monitor; otherwise the view is hidden
        // but keeps its space in the layout.
        if (possibleErrMsg != null) {
            mPossibleResultView.setText(possibleErrMsg);
            mPossibleResultView.setTextColor(Color.RED);
            mPossibleResultView.setVisibility(View.VISIBLE);
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch_tip", 1, possibleErrMsg);
        } else {
            mPossibleResultView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * One stage row; manifestItems holds copies of that stage's result entries, filled in
     * onPostExecute.
     */
    static class ManifestGroup {
        public String stage;
        public String stageDesc;
        public List<ManifestItem> manifestItems = new ArrayList<>();

        static ManifestGroup from(String stage, String stageDesc) {
            ManifestGroup manifestGroup = new ManifestGroup();
            manifestGroup.stage = stage;
            manifestGroup.stageDesc = stageDesc;
            return manifestGroup;
        }

    }

    /**
     * One event, used both as a catalogue entry and as a result snapshot; extraInfo holds "appId :
     * detail" text from the log, and time is in milliseconds from the time base.
     */
    static class ManifestItem {
        public String eventId;
        public String stage;
        public String extraInfo;
        public String eventDesc;
        public long time;
        public static final ManifestItem EMPTY = new ManifestItem();

        /**
         * -1 失败，0：默认  1 成功
         */
        public int status;

        static ManifestItem from(String stage, String eventId, String eventDesc, int status) {
            ManifestItem result = new ManifestItem();
            result.eventId   = eventId;
            result.stage     = stage;
            result.eventDesc = eventDesc;
            result.status    = status;
            return result;
        }

        /**
         * Copies every field, extra info and time included, so later changes to the source item do
         * not reach the copy.
         */
        public static ManifestItem from(ManifestItem item) {
            ManifestItem manifestItem = from(item.stage, item.eventId, item.eventDesc, item.status);
            manifestItem.extraInfo = item.extraInfo;
            manifestItem.time = item.time;
            return manifestItem;
        }
    }

    /**
     * A hint for an event id that applies only when every keyword is a substring of the item's
     * extra info.
     */
    static class ErrorTip {
        public String eventId;
        public String[] keyWords;
        public String tip;

        static ErrorTip from(String eventId, String[] keyWords, String tip) {
            ErrorTip errorTip = new ErrorTip();
            errorTip.eventId = eventId;
            errorTip.keyWords = keyWords;
            errorTip.tip = tip;
            return errorTip;
        }
    }


    /**
     * Caches a group row's views and is stored as the row's tag, so a recycled row skips the
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public View topLine;
        public View bottomLine;

        public ImageView collapseActionView;
        public TextView content;
        public ImageView status;
        public TextView subContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.top_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            collapseActionView = itemView.findViewById(R.id.collapseActionView);
            content = itemView.findViewById(R.id.content);
            status = itemView.findViewById(R.id.status);
            subContent = itemView.findViewById(R.id.sub_content);
        }
    }


    /**
     * Caches a child row's views in the same way as the group holder.
     */
    class MyViewItemHolder extends RecyclerView.ViewHolder {

        public View line;
        public TextView content;
        public ImageView status;
        public TextView subContent;

        public MyViewItemHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            content = itemView.findViewById(R.id.content);
            status = itemView.findViewById(R.id.status);
            subContent = itemView.findViewById(R.id.sub_content);
        }
    }


    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        public MyBaseExpandableListAdapter() {
        }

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
            // For example, group 2 and child 5 give id 205.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            MyViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_start_group_item, parent, false);

                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // The first group hides the line above it and the last hides the line below, so the
            // rows join into one continuous timeline.
            if (groupPosition == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }

            if (groupPosition == groupList.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            if (isExpanded) {
                holder.collapseActionView.setImageResource(R.drawable.triver_tools_unfold);
            } else {
                holder.collapseActionView.setImageResource(R.drawable.triver_tools_fold);
            }

            // The header shows the time of the stage's first logged event, for example "AppInfo获取
            // @320ms"; a stage without events shows only its description.
            if (!groupList.get(groupPosition).manifestItems.isEmpty()) {
                ManifestItem manifestItem = groupList.get(groupPosition).manifestItems.get(0);
                if (manifestItem != null) {
                    holder.content.setText(groupList.get(groupPosition).stageDesc + " @" + manifestItem.time + "ms");
                } else {
                    holder.content.setText(groupList.get(groupPosition).stageDesc);
                }
            } else {
                holder.content.setText(groupList.get(groupPosition).stageDesc);
            }

            holder.status.setVisibility(View.VISIBLE);
            // A failed item (status below 0) decides the icon at once; otherwise any success gives
            // the success icon, and a stage with no items or only default ones gets the normal
            // icon.
            boolean hasSuccess = false;
            boolean hasFail = false;
            for (ManifestItem manifestItem : groupList.get(groupPosition).manifestItems) {
                if (manifestItem.status < 0) {
                    hasFail = true;
                    break;
                } else if (manifestItem.status > 0) {
                    hasSuccess = true;
                }
            }
            if (hasFail) {
                holder.status.setImageResource(R.drawable.triver_fail_icon);
            } else if (hasSuccess) {
                holder.status.setImageResource(R.drawable.triver_success_icon);
            } else {
                holder.status.setImageResource(R.drawable.triver_normal_icon);
            }
            return holder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            MyViewItemHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_start_child_item, parent, false);

                holder = new MyViewItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewItemHolder) convertView.getTag();
            }

            ManifestItem item = groupList.get(groupPosition).manifestItems.get(childPosition);

            // Shows the event's description with its relative time, and the log's extra info below
            // it.
            holder.content.setText(item.eventDesc + " @ " + item.time + "ms");
            holder.subContent.setText(item.extraInfo);

            holder.status.setVisibility(View.VISIBLE);
            // Only failures show an icon; the default and success statuses clear the image.
            switch (item.status) {
                case -1:
                    holder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
                case 0:
                    holder.status.setImageResource(0);
                    break;
                case 1:
                    holder.status.setImageResource(0);
                    break;
            }
            return holder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows only display information and cannot be selected.
            return false;
        }
    }

}
