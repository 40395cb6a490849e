/*
 * Routes page-to-page navigation through a workflow graph parsed from a JSON DSL, and falls back
 * to direct URL navigation when the stored params name no known scene. Construction loads the DSL
 * (the remote config first, then the bundled asset) into a WorkflowRepo; initParams or
 * updateParams supply the params whose scene selects the workflow, and update supplies the
 * activity that navigation starts from. Each next call finds the current activity's node with
 * initCursor and asks the workflow for the successor. It then runs the interceptors and exits,
 * unwinds the back stack, or launches the next page and advances the cursor. Pending finish
 * actions wait in transactionQueue and are driven by ctrlCallback as activity results arrive.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.business.bizrouter.ActivityResultHandler;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.b.ActivityAction;
import com.taobao.taopai.business.bizrouter.b.FinishActivityAction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetTextReader;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.embed.NavSupport;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TPControllerGraph implements ITPControllerAdapter {
    public static final String TAG = "TPControllerGraph";
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
    public static final String WORKFLOW_DSL = "workflow_graph_default.json";

    private static volatile boolean isAlive;

    private WorkflowRepo workflowRepo;
    private WorkflowParser workflowParser;
    private Activity activity;

    /**
     * Workflow node for the page that navigation last came from; null until initCursor runs, and
     * cleared by destroySelf.
     */
    private Graph.Node2<Step> cursor=null;
    private InterceptorEngine interceptorEngine;
    /**
     * Pending actions appended by pop and popAll and consumed head-first by ctrlCallback as
     * results come back.
     */
    private ConcurrentLinkedQueue<ActivityAction> transactionQueue;
    private TaopaiParams mWorkParams;
    /**
     * Starts true and is cleared only when init gets a DSL to parse, so a controller without a DSL
     * reports destroyed from construction on.
     */
    private volatile boolean isDestroyed=true;

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void destroySelf(){
        if (transactionQueue!=null){
            transactionQueue.clear();
        }
        if (mWorkParams!=null)
            mWorkParams =null;
        if (activity!=null)
            activity=null;
        if (cursor!=null)
            cursor=null;
        isDestroyed=true;
    }

    public void destroy() {
    }

    public TPControllerGraph(Activity activity) {
        // The queue is created before init because init can return early, and pop, popAll and
        // ctrlCallback use the queue either way.
        transactionQueue=new ConcurrentLinkedQueue<>();
        init(activity);
    }

    private void init(Activity activity) {
        interceptorEngine = new InterceptorEngine();
        workflowParser = new WorkflowParser();
        // The configured DSL wins; the bundled asset is read only when the config is empty, and a
        // read failure just leaves the string empty.
        String workFlowDsl = BeautyValueConverter.getWorkflowConfig();
        if (TextUtils.isEmpty(workFlowDsl)){
            try {
                workFlowDsl = AssetTextReader.readAsset(activity.getAssets(), "dsl/workflow_graph_default.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With no DSL, workflowRepo stays null and isDestroyed stays true, so hasScene and next
        // return false and the nextTo overloads take the plain URL path.
        if (TextUtils.isEmpty(workFlowDsl)){
            return;
        }
        workflowRepo = workflowParser.parse(workFlowDsl);
        isDestroyed=false;

    }



    @Override
    public void initParams(Intent intent) {
        // Params are replaced only when the intent carries a data URI; otherwise earlier params
        // stay in place.
        if (intent != null && intent.getData() != null) {
            mWorkParams = TaopaiParams.from(intent.getData());
        }
    }

    @Override
    public TaopaiParams getParams() {
        return mWorkParams;
    }

    @Override
    public void updateParams(TaopaiParams params) {
        mWorkParams = params;
    }

    @Override
    public void update(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isGrapStructure() {
        return true;
    }

    @Override
    public boolean hasScene(){
        boolean result;
        // True only when a repo exists, the params have a non-empty scene, and the repo holds a
        // workflow under that scene.
        if (workflowRepo != null && mWorkParams != null&&!TextUtils.isEmpty(mWorkParams.scene) && workflowRepo.getWorkflow(mWorkParams.scene) != null )
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * Returns the start node's URL for the given scene, or "" when the scene has no workflow or
     * the workflow has no start; either way the controller is reset through destroySelf before
     * returning.
     */
    @Override
    public String getEntranceInternal(@NonNull Activity activity, String scene) {
        //从链表的真正头节点开始
        Workflow workflow = workflowRepo.getWorkflow(scene);
        if (workflow!=null){
            Graph.Node2<Step> firstCursor = workflow.getStart();
            if (firstCursor != null) {
                destroySelf();
                return firstCursor.data.url;
            }
        }
        destroySelf();
        return "";
    }

    @Override
    public void nextTo(String url, Bundle bundle) {
        try {
            // Uses the fixed request code 2001, the same code the shorter next overloads pass;
            // exceptions are logged and swallowed, so the caller gets no failure signal.
            NavSupport.navigation(activity).forResult(2001).putExtra(bundle).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String url, Bundle bundle, String scene) {
        // Whether the graph is used depends on the stored params' scene, not on this argument; the
        // argument goes to next, where it is handed to workflow.nextStep together with the cursor.
        if (hasScene()) {
            next(bundle, scene);
        }else{
            nextTo(url,bundle);
        }
    }

    @Override
    public void nextTo(String url, Bundle bundle, int[] flags){
        try {
            ITPNavAdapter iTPNav= NavSupport.navigation(activity).forResult(2001).putExtra(bundle);
            // Every flag is added to the same navigator before start is called.
            for (int flag:flags)
                iTPNav.addFlags(flag);
            iTPNav.start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(Fragment fragment, String url, Bundle bundle, int requestCode) {
        try {
            NavSupport.navigation(activity).withFragment(fragment).forResult(requestCode).putExtra(bundle).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(Fragment fragment, String url, Bundle bundle, int requestCode, String scene) {
        if (hasScene()) {
            next(bundle, scene, requestCode, fragment);
        }else{
            nextTo(fragment,url,bundle,requestCode);
        }
    }

    @Override
    public void nextTo(String url, Bundle bundle, int requestCode) {
        try {
            NavSupport.navigation(activity).forResult(requestCode).putExtra(bundle).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String url, Bundle bundle, int requestCode, String scene) {
        if (hasScene()) {
            next(bundle, scene, requestCode);
        }else{
            nextTo(url,bundle,requestCode);
        }
    }

    @Override
    public void popAll(Intent intent) {
        popAll(activity, intent);
    }

    @Override
    public boolean next(Bundle bundle) {
        // An empty scene string is passed through to workflow.nextStep.
        return next(bundle, "", 2001);
    }

    @Override
    public boolean next(Bundle bundle, String scene) {
        return next(bundle, scene, 2001);
    }

    public boolean next(Bundle bundle, String scene, int requestCode){
        return next(bundle,scene,requestCode,null);
    }

    /**
     * Returns false when the repo, params, the workflow for the params' scene, a cursor matching
     * the current activity, a successor, or a next URL is missing, or when an exception is thrown.
     */
    @Override
    public boolean next(Bundle bundle, String scene, int requestCode, Fragment fragment) {
        Log.e(TAG, "---------->new WorkFlow");
        if (workflowRepo == null) {
            Log.e(TAG, "run to next fail: workflowRepo");
            return false;
        }
        if (mWorkParams == null) {
            Log.e(TAG, "run to next fail: params ");
            return false;
        }
        // The workflow is chosen by the stored params' scene; the scene argument only takes part
        // in choosing the successor below.
        Workflow workflow = workflowRepo.getWorkflow(mWorkParams.scene);
        if (workflow == null){
            Log.e(TAG, "run to next fail: workflow");
            return false;
        }

        // initCursor walks again from the start node on every call, so the step taken depends on
        // which activity is current now, not on where an earlier call left the cursor.
        if (!initCursor(workflow)) {
            return false;
        }

        try {
            String currentName = cursor.data.pageName;//搜索到的当前页面名称
            Graph.Node2<Step> nextNode=workflow.nextStep(cursor,scene);
            if (nextNode == null) {
                Log.e(TAG, "run to next fail: 7");
                return false;
            }
            String nextUrl = nextNode.data.url;
            String nextName = nextNode.data.pageName;

            //调用拦截器处理
            boolean isIntercepted = interceptorEngine.check(activity, bundle, currentName, nextName);
            // An intercepted move returns true before the URL check, so the caller sees success
            // although nothing was launched and the cursor is unchanged.
            if (isIntercepted) {
                Log.e(TAG, "run to next fail: 8");
                return true;
            }
            if (TextUtils.isEmpty(nextUrl)) {
                Log.e(TAG, "run to next fail: 9");
                return false;
            }
            //解析action flag 如果未newFlag 则直接启动新Activity， 如果为wind的flag 则执行pop相关的操作
            if ("end".equals(nextNode.data.url)) {
                // An "end" target finishes the current page with its intent as the result, through
                // popAll.
                exit(bundle);
            } else if (workflow.getActionKind(currentName, nextName).equals("unWind")) {
                // countPops gives how many pages separate the cursor from the target; pop finishes
                // the current page and queues the rest.
                int hasPathKey = workflow.countPops(cursor,nextNode);
                pop(bundle, activity, hasPathKey);
            } else {
                launchActivity(bundle, nextUrl, requestCode,fragment);
                // The cursor advances only on a launch; exit and unwind leave it, and ctrlCallback
                // moves it back when the result arrives.
                cursor=nextNode;
                Log.e(TAG, "run to next: " + cursor.data.pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "run to next fail: 10: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 从头节点开始沿着workflow查找与当前activity匹配的节点，作为cursor，并加入路径
     *
     * @param workflow 用来获取要初始化的头节点
     * @return 找到匹配当前activity的节点返回true，否则false
     */
    private boolean initCursor(Workflow workflow) {
        if (workflow!=null){
            cursor = workflow.getStart();
        }
        if (cursor == null) {
            Log.e(TAG, "run to next fail: 3");
            return false;
        }

        // Bounds the walk: the counter hits zero after at most 99 moves past the start node, so a
        // chain that never reaches the current activity ends with false instead of looping.
        int countInitiHead=100;

        while (!WorkUtils.isActivityMatchName(cursor.data.url, activity)) {
            if (--countInitiHead==0) {
                Log.e(TAG, "run to next fail: 4");
                return false;
            }
            cursor=workflow.nextNode(cursor.name);
            if (cursor==null){
                Log.e(TAG, "run to next fail: 5");
                return false;
            }
        }
        // The matched node is pushed onto the workflow's history before next picks a successor.
        workflow.pushHistory(cursor);
        return true;
    }

    /**
     * 开启新的页面，和透传其中的数据进入的Bundle数据
     */
    private void launchActivity(Bundle bundle, String nextUrl, int requestCode, Fragment fragment) {
        //这里需要进行的操作就是从当前页面启动下一个页面
        if (cursor.data.launchMode.equals("newFlag")) {
            // The launch mode is read from the current node, not the next one; with "newFlag" the
            // page starts without forResult, so no result for requestCode comes back to this page.
            NavSupport.navigation(activity).withFragment(fragment).putExtra(bundle).start(nextUrl);
        } else
            NavSupport.navigation(activity).withFragment(fragment).forResult(requestCode).putExtra(bundle).start(nextUrl);
    }

    /**
     * 图的controller的实现
     */
    private ActivityResultHandler ctrlCallback=new ActivityResultHandler() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
            realExec(requestCode,resultCode,data,activity);
        }

        // Runs in three stages: move the cursor back to the node before the page now receiving the
        // result, pass the result to the head queued action, then reset everything when that page
        // is the entrance.
        private void realExec(int requestCode, int resultCode, Intent data, Activity activity) {
            // A set cursor means a page returned; in that case the workflow for the stored scene
            // finds the node previous to the receiving activity.
            if (cursor!=null){//表示这种情况只可能是页面返回来了，并不是最初model的状态
                Workflow workflow = workflowRepo.getWorkflow(mWorkParams.scene);
                cursor=workflow.findPrevious(cursor,activity);
                if (cursor==null){
                    Log.e(TAG,"can not find previous cursor");
                    return;
                }

                if (cursor.data != null && cursor.data.pageName != null) {
                    Log.e(TAG,"back to previous: " + cursor.data.pageName);
                }
            }

            if (transactionQueue.isEmpty()){
                Log.e(TAG,"transactionQueue empty");
                return;
            }
            // peek rather than poll, so the action stays queued until it reports finished and can
            // handle several results in a row.
            ActivityAction routerTransaction = transactionQueue.peek();
            if (routerTransaction==null)
                return;
            routerTransaction.onResult(requestCode,resultCode,data,activity);
            if (routerTransaction.isFinished())
                transactionQueue.poll();

            // Reaching the entrance activity ends the flow: the controller state is cleared and
            // the shared instance released.
            if (isEntranceActivity(activity)){
                Log.e(TAG,"is entrance activity, destroy");
                destroySelf();
                TPControllerInstance.relase();
            }
        }

    };

    @Override
    public ActivityResultHandler getControllerCallback() {
        return ctrlCallback;
    }
    /**
     * 路由器的退出操作，从当前的activity开始全部退出
     */
    private void exit(Bundle bundle) {
        // Does nothing without an activity; the bundle is merged into the activity's own intent,
        // which popAll then sets as the result.
        if (activity!=null){
            Intent intent = activity.getIntent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            popAll(activity,intent);
        }
    }

    /**
     * 根据求出的路径长度和当前activity的引用来进行退栈操作,比长度少1的退栈操作并装入队列
     *
     * @param activity 当前activity
     * @param len      需要退栈的数量
     */
    public void pop(Bundle data, Activity activity, int len) {
        // With len 1 only the current page finishes; with len 3 a CountdownFinishAction built with
        // 2 is queued before finish, so it is in place when ctrlCallback receives the results that
        // follow.
        if (len > 1) {
            CountdownFinishAction transaction = new CountdownFinishAction(len - 1);
            transactionQueue.add(transaction);
        }
        Intent intent = activity.getIntent();
        if (data != null) {
            intent.putExtras(data);
        }
        // The result carries the activity's own intent with the extra data merged in.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void popAll(Activity activity,Intent intent) {
        Log.e(TAG,"pop all, current activity: " + activity.getClass().getName());
        activity.setResult(Activity.RESULT_OK, intent);
        // From the entrance activity no action is queued; from any other page a
        // FinishActivityAction is queued before finishing, so ctrlCallback hands it the result the
        // page beneath receives.
        if (isEntranceActivity(activity)){
            Log.e(TAG,"is entrance activity, destroy");
            destroy();
        }
        else {
            FinishActivityAction transaction = new FinishActivityAction();
            transactionQueue.add(transaction);
        }

        activity.finish();
    }

    @Override
    public boolean isEntranceActivity(Activity activity) {
        if (activity==null)
            return false;

        // Compares against the class resolved from the start node's page name through page2Url,
        // not from the node's url field; false when there is no activity, no scene, or no workflow
        // for it.
        if (mWorkParams != null && !TextUtils.isEmpty(mWorkParams.scene)) {

            Workflow workflow = workflowRepo.getWorkflow(mWorkParams.scene);
            if (workflow==null)
                return false;

            Graph.Node2<Step> headNode = workflow.getStart();
            String headClassName=WorkflowParser.page2Url(headNode.data.pageName);
            return WorkUtils.isActivityMatchName(headClassName,activity);
        }
        return false;
    }
}
