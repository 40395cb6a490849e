/*
 * Shows a debug panel with details about the current mini program, and offers two actions: opening
 * the log list and clearing that app's cached data. onCreateView inflates the layout, binds the
 * text views, points both buttons at this fragment's onClick and then calls setupInfoDetail. That
 * method fetches a string map from TriverAnalyzerTools.getAppInfo on a pool thread and fills the
 * views on the main thread. Only that fill step writes the appId and zCachePackageName fields, and
 * the clear-cache action reads them later, so clearing needs a finished load with a non-empty
 * appId. Missing values are shown as 未知 (unknown) or 未使用 (not used).
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.center.storage.AppInfoStorage;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.utils.ResUtils;

import java.util.HashMap;

public class AppInfoFragment extends Fragment implements View.OnClickListener {

    private TextView mLogView;
    private TextView mRemoveCache;

    private TextView mIdTv;
    private TextView mNameTv;
    private TextView mDescTv;
    private TextView mDeployVersionTv;
    private TextView mDevelopVersionTv;
    private TextView mPackageVersionTv;
    private TextView mIsGrey;
    private TextView misLoginTv;
    private TextView mTemplateInfoTv;
    private TextView mPluginInfoTv;
    /**
     * Package name taken from the info map's zCachePackageName key; when it is non-null, the
     * clear-cache action also removes that remote ZCache package.
     */
    private String zCachePackageName;
    private TextView mAppInfoStrategyTv;
    private TextView mAppXStradegyTv;

    /**
     * Set in onPostExecute from the info map and null until then; onClick refuses to clear
     * anything while it is null or empty.
     */
    private String appId;

    private TextView mTroubleFinder;

    /**
     * Creates the fragment with an empty arguments bundle; nothing is passed in, because all data
     * is loaded from TriverAnalyzerTools when the view is created.
     */
    public static AppInfoFragment newInstance() {
        AppInfoFragment fragment = new AppInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts one opening of the info panel under the TriverAnalyzerTools / info monitor key.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "info", 1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        mLogView = (TextView)view.findViewById(R.id.log_view);
        mRemoveCache = (TextView)view.findViewById(R.id.remove_cache);
        mLogView.setOnClickListener(this);
        mRemoveCache.setOnClickListener(this);
        mIdTv = ((TextView)view.findViewById(R.id.id));
        mNameTv = (TextView)view.findViewById(R.id.name);
        mDescTv = (TextView)view.findViewById(R.id.desc);
        mDeployVersionTv = (TextView)view.findViewById(R.id.deployversion);
        mDevelopVersionTv = (TextView)view.findViewById(R.id.developversion);
        mPackageVersionTv = (TextView)view.findViewById(R.id.packageVersion);
        mIsGrey = (TextView)view.findViewById(R.id.isGrey);
        mAppInfoStrategyTv = (TextView)view.findViewById(R.id.appInfoStrategy);
        mAppXStradegyTv = (TextView)view.findViewById(R.id.appXStrategy);
        misLoginTv = (TextView)view.findViewById(R.id.isLogin);
        mTemplateInfoTv = (TextView)view.findViewById(R.id.templateinfo);
        mPluginInfoTv = (TextView)view.findViewById(R.id.pluginInfo);
        // Lets the plugin text scroll inside its view instead of being cut off.
        mPluginInfoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Must run after every view field is bound, because onPostExecute writes to all of them.
        setupInfoDetail();
        return view;
    }

    /**
     * The anonymous AsyncTask keeps an implicit reference to this fragment, which the lint
     * suppression accepts; it reads the info on a pool thread and writes the views on the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void setupInfoDetail() {
        AsyncTask asyncTask = new AsyncTask<Object, Object, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Object[] objects) {
                return TriverAnalyzerTools.getAppInfo(getActivity());
            }

            @Override
            protected void onPostExecute(HashMap<String, String> infos) {
                // A null map means no info came back, so the else branch shows 未知 in every field,
                // including login state.
                if (infos != null){

                    // Stored as-is, possibly null; this value later decides whether the
                    // clear-cache action may run.
                    appId = infos.get("appId");
                    String custAppName;
                    // Each display value uses the map entry when present and 未知 otherwise; for
                    // example, a map without appDesc shows 未知 as the description.
                    if (infos.get("appName") != null) {
                        custAppName = infos.get("appName");
                    } else {
                        custAppName = "未知";
                    }

                    String appDesc;
                    if (infos.get("appDesc") != null) {
                        appDesc = infos.get("appDesc");
                    } else {
                        appDesc = "未知";
                    }

                    String appVersion;
                    if (infos.get("appVersion") != null) {
                        appVersion = infos.get("appVersion");
                    } else {
                        appVersion = "未知";
                    }

                    String appDeveloperVersion;
                    if (infos.get("appDeveloperVersion") != null) {
                        appDeveloperVersion = infos.get("appDeveloperVersion");
                    } else {
                        appDeveloperVersion = "未知";
                    }

                    String appInfoStrategy;
                    if (infos.get("appInfoStrategy") != null) {
                        appInfoStrategy = infos.get("appInfoStrategy");
                    } else {
                        appInfoStrategy = "未知";
                    }

                    String appxStrategy;
                    if (infos.get("appxStrategy") != null) {
                        appxStrategy = infos.get("appxStrategy");
                    } else {
                        appxStrategy = "未知";
                    }

                    // These two stay nullable here; below, their null case becomes 未使用 (not used)
                    // rather than 未知.
                    String templateId = infos.get("templateId");
                    String pluginInfo = infos.get("pluginInfo");

                    zCachePackageName = infos.get("zCachePackageName");

                    String packageVersion = "未知";
                    if (infos.get("packageVersion") != null) {
                        packageVersion = infos.get("packageVersion");
                    }
                    // The grey flag is shown as-is, and a missing entry is shown as the text
                    // false.
                    String isGrey = infos.get("appGreyPackage");
                    boolean isLogin = false;
                    // Login state comes from the IUserInfoExtension extension point; if no
                    // implementation is created or the call throws, the panel reports 未登录 (not
                    // logged in) instead of failing.
                    try {
                        IUserInfoExtension userInfoProxy = ExtensionPoint
                            .as(IUserInfoExtension.class).create();
                        if (userInfoProxy != null) {
                            isLogin = userInfoProxy.isLogin();
                        }
                    } catch (Exception e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }

                    mIdTv.setText(appId);
                    mNameTv.setText(custAppName);
                    mDescTv.setText(appDesc);
                    mDeployVersionTv.setText(appVersion);
                    mDevelopVersionTv.setText(appDeveloperVersion);
                    mAppInfoStrategyTv.setText(appInfoStrategy);
                    mAppXStradegyTv.setText(appxStrategy);
                    misLoginTv.setText(isLogin ? "已登录" : "未登录");
                    if (templateId != null){
                        mTemplateInfoTv.setText(templateId);
                    } else {
                        mTemplateInfoTv.setText("未使用");
                    }
                    if (pluginInfo != null){
                        mPluginInfoTv.setText(pluginInfo);
                    } else {
                        mPluginInfoTv.setText("未使用");
                    }
                    mPackageVersionTv.setText(packageVersion);
                    if (isGrey != null) {
                        mIsGrey.setText(isGrey);
                    } else {
                        mIsGrey.setText("false");
                    }
                } else {
                    mIdTv.setText("未知");
                    mNameTv.setText("未知");
                    mDescTv.setText("未知");
                    mDeployVersionTv.setText("未知");
                    mDevelopVersionTv.setText("未知");
                    mPackageVersionTv.setText("未知");
                    mIsGrey.setText("未知");
                    mAppInfoStrategyTv.setText("未知");
                    mAppXStradegyTv.setText("未知");
                    misLoginTv.setText("未知");
                    mTemplateInfoTv.setText("未知");
                    mPluginInfoTv.setText("未知");
                }
                super.onPostExecute(infos);
            }
        };
        // Uses the shared thread pool rather than the serial default executor, so this load does
        // not queue behind other AsyncTasks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the two buttons wired in onCreateView: clear this app's cache, or open
     * LogcatListActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remove_cache) {
            // The click is counted even when the clear is refused below.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "remove_cache", 1, "");
            // An empty appId means the info load has not succeeded yet, so nothing is deleted and
            // a toast reports that the info was not obtained and the clear failed.
            if (!TextUtils.isEmpty(appId)) {
                // Deletion runs on the scheduled executor so file and storage work stays off the
                // main thread.
                RVProxy.get(RVExecutorService.class).getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the stored app info record first, then the ZCache package if one
                        // was reported, then the app's resources through ResUtils.deleteApp.
                        AppInfoStorage.getInstance().deleteById(appId);
                        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        if (zCachePackageName != null) {
                            RVProxy.get(IZCacheProxy.class).removeAZCacheRemote(zCachePackageName);
                        }
                        ResUtils.deleteApp(context, appId);
                        // The success toast is posted to the view's thread because this code runs
                        // on an executor thread.
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                TriverToastUtils.showToast(getContext(), "清除缓存成功~");
                            }
                        });
                    }
                });
            } else {
                TriverToastUtils.showToast(getContext(), "小程序信息未获取成功，清理失败");
            }
        } else if(v.getId() == R.id.log_view){
            // Opens the log list screen from the hosting activity.
            Intent intent = new Intent(getActivity(), LogcatListActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
