/*
 * Singleton workflow router. The first getInstance builds the interceptor engine, activity stack,
 * workflow repository and parser. It loads every asset under "dsl" whose name starts with
 * "taopai_workflow_" into the repository, then fetches configuration and reads params from the
 * entry intent's data URI. Every getInstance records the caller as the current activity. nextTo
 * starts navigation for a result from that activity. popAll has BizRouterActivityStack queue a
 * pop-all transaction, set RESULT_OK with the given intent and finish the activity.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.linkList.TPLinkedList;
import com.taobao.taopai.business.bizrouter.linkList.WorkflowNode;
import com.taobao.taopai.business.bizrouter.linkList.WorkflowParser;
import com.taobao.taopai.business.bizrouter.linkList.WorkflowRepo;
import com.taobao.taopai.business.bizrouter.transaction.PopAllRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.logging.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TPControllerManager {
    public static final String TAG = "TPControllerManager";
    /**
     * Most recent activity passed to getInstance; nextTo and popAll act on it, so they depend on a
     * prior getInstance call.
     */
    private Activity activity;
    private static TPControllerManager instance;
    private static ConcurrentHashMap<String, TPControllerManager> instanceMap = new ConcurrentHashMap<>();
    private WorkflowRepo workflowRepo;
    private WorkflowParser workflowParser;
    private TPLinkedList.Link<WorkflowNode> cursor = null;
    private InterceptorEngine interceptorEngine;
    private BizRouterActivityStack stack;
    public static final String WORKFLOW_DSL_PREFIX = "taopai_workflow_";
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
    /**
     * Starts true and is cleared once the first instance has been built and its params read;
     * volatile so other threads see the change.
     */
    private static volatile boolean isDestroyed = true;
    private TPConfiguration tpConfiguration;
    private TaopaiParams mTaopaiParams;

    private TPControllerManager(Activity activity) {
        init(activity);
    }

    public static   TPControllerManager getInstance(@NonNull Activity activity) {
        if (instance == null) {
            synchronized (TPControllerManager.class) {
                // Second check under the lock, so concurrent first calls build only one instance.
                if (instance == null) {
                    instance = new TPControllerManager(activity);
                    Intent intent = activity.getIntent();
                    instance.initParams(intent);
                    isDestroyed = false;
                }
            }
        }
        instance.activity = activity;
        // The outer class can write the inner stack's private field directly; this keeps the
        // stack's activity in step with the manager's.
        instance.stack.lastActivity = activity;
        return instance;
    }

    public void initParams(Intent intent) {
        // With no intent or no data URI, the existing params are kept, which is null on the first
        // call.
        if (intent != null && intent.getData() != null) {
            this.mTaopaiParams = TaopaiParams.from(intent.getData());
        }
    }

    public void popAll(@Nullable Intent result) {
        if (stack != null && activity != null) {
            stack.popAll(activity, result);
        }
    }

    private void init(Activity activity) {
        this.interceptorEngine = new InterceptorEngine();
        this.stack = new BizRouterActivityStack();
        this.workflowRepo = new WorkflowRepo();
        this.workflowParser = new WorkflowParser();

        OrangeUtil.getWorkFlowDsl();
        ArrayList<String> fileNames = scanWorkflowJson(activity);
        for (String fileName : fileNames) {
            String dsl = null;
            try {
                dsl = AssetUtil.getString(activity.getAssets(), WORKFLOW_DSL_DIR_NAME + "/" + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable asset is skipped and the scan moves on to the next file.
                continue;
            }
            if (TextUtils.isEmpty(dsl)) {
                return;
            }

            // Every DSL is parsed into the same shared repository, in the order the asset listing
            // returned.
            workflowParser.parse(workflowRepo, dsl);
        }

        tpConfiguration = new TPConfiguration();
        tpConfiguration.fetchConfig();
    }

    private ArrayList<String> scanWorkflowJson(Context activity) {
        ArrayList<String> dslFileNames = new ArrayList<>(8);
        String[] fileNames = null;
        try {
            fileNames = activity.getAssets().list(WORKFLOW_DSL_DIR_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing fails, an empty list is returned and init parses no workflows.
        if (fileNames == null) {
            return dslFileNames;
        }
        for (String fileName : fileNames) {
            // For example, "taopai_workflow_record.json" is kept, while "record.json" or an empty
            // name is dropped.
            if (!TextUtils.isEmpty(fileName) && fileName.startsWith(WORKFLOW_DSL_PREFIX)) {
                dslFileNames.add(fileName);
            }

        }
        return dslFileNames;
    }

    public void nextTo(String uri, Bundle params) {
        try {
            // Always uses request code 2001; navigation errors are printed and not rethrown, so
            // the caller gets no failure signal.
            NavSupport.navigation(activity).forResult(2001).putExtra(params).start(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nextTo(String uri, Bundle params, int requestCode) {
        try {
            // Same as above but with the caller's request code.
            NavSupport.navigation(activity).forResult(requestCode).putExtra(params).start(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单activity内的管理
     */
    public class BizRouterActivityStack {
        private Activity lastActivity = null;
        /**
         * Concurrent queue, so transactions can be added from any thread without locking.
         */
        private ConcurrentLinkedQueue<RouterTransaction> transactionQueue = new ConcurrentLinkedQueue<>();
        private ControllerCallback ctrlCallback = new ControllerCallback() {
        };


        public void popAll(Activity from, Intent intent) {
            if (!isAtStackTop(from)) {
                return;
            }

            Log.e(TAG, "pop all, current activity: " + from.getClass().getName());

            PopAllRouterTransaction popAllRouterTransaction = new PopAllRouterTransaction();
            transactionQueue.add(popAllRouterTransaction);

            // The result is set before finish so that it is delivered to the activity that started
            // this one.
            from.setResult(Activity.RESULT_OK, intent);
            from.finish();
        }


        private boolean isAtStackTop(Activity from) {
            return true;
        }
    }

    public interface ControllerCallback {

    }
}
