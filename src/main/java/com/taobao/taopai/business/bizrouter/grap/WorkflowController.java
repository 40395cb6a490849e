/*
 * Routes between the pages of a workflow graph, chosen by the scene in the launching intent. The
 * constructor loads the workflow JSON from a config value or from a bundled asset. handleIntent
 * sets params and attach sets the current activity; both must happen before runNext can place the
 * cursor. runNext matches graph nodes to the current activity, follows an edge by action, and then
 * either lets a RouteDispatcher handler take over, ends the flow, unwinds activities or opens the
 * next page. Activity results reach a queue of pending ActivityActions through the result handler.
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
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.bizrouter.TaopaiRouter;
import com.taobao.taopai.business.bizrouter.a.RouteDispatcher;
import com.taobao.taopai.business.bizrouter.b.ActivityAction;
import com.taobao.taopai.business.bizrouter.b.FinishActivityAction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetTextReader;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.facade.NavigationFacade;
import com.taobao.taopai.services.RouteBuilder;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WorkflowController implements TaopaiRouter {
    public static final String TAG = "TPControllerGraph";

    private static volatile boolean initialized;
    private WorkflowRepo repository;
    /**
     * Graph node for the current page; runNext rebuilds it from the start node each time, and
     * results step it back to a predecessor.
     */
    private Graph.Node2<Step> cursor;
    private RouteDispatcher routes;
    /**
     * Actions waiting for activity results; each result runs only the head, which is removed once
     * it reports finished.
     */
    private ConcurrentLinkedQueue<ActivityAction> pending;
    private TaopaiParams params;
    /**
     * Stays true until a workflow is loaded, and becomes true again after release; isKilled
     * returns this value.
     */
    private volatile boolean idle;
    private WorkflowParser loader;
    /**
     * Set by attach and used for every navigation; release clears it, so a new attach is needed
     * afterwards.
     */
    private Activity activity;
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
    public static final String WORKFLOW_DSL = "workflow_graph_default.json";

    public WorkflowController(Activity activity) {
        this.cursor = null;
        this.pending = new ConcurrentLinkedQueue();
        this.idle = true;
        resultListener = new ActivityResultHandler() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
                handleResult(requestCode, resultCode, data, activity);
            }

            private void handleResult(int requestCode, int resultCode, Intent data, Activity activity) {
                //回退时cursor移动到与当前页面对应的前驱节点
                if (cursor != null) {
                    // Moves the cursor to the predecessor whose URL matches the activity that
                    // received the result.
                    Workflow navRoute = repository.getWorkflow(params.scene);
                    cursor = navRoute.findPrevious(cursor, activity);
                    // With no matching predecessor the method returns here, and no pending action
                    // runs for this result.
                    if (cursor == null) {
                        Log.e(TAG, "can not find previous cursor");
                        return;
                    }
                    if ((cursor.data != null) && ((cursor.data.pageName) != null)) {
                        Log.e(TAG, "back to previous: " + cursor.data.pageName);
                    }
                }
                if (pending.isEmpty()) {
                    Log.e(TAG, "transactionQueue empty");
                    return;
                }
                // Uses peek rather than poll so an action needing several results, such as a
                // countdown, stays at the head until it finishes.
                ActivityAction tr = pending.peek();
                if (tr == null) {
                    return;
                }
                tr.onResult(requestCode, resultCode, data, activity);
                if (tr.isFinished()) {
                    pending.poll();
                }
                // A result that lands on the flow's first page tears the router down.
                if (isEntrance(activity)) {
                    Log.e(TAG, "is entrance activity, destroy");
                    release();
                    RouterHolder.destroyRouter();
                }
            }
        };

        // Runs after resultListener is assigned; if no workflow text is found, repository stays
        // null and idle stays true.
        loadWorkflow(activity);
    }


    @Override
    public boolean isKilled() {
        return idle;
    }

    private ActivityResultHandler resultListener;


    @Override
    public void release() {
        // Clears per-flow state but keeps repository and routes, so a later handleIntent and
        // attach can start a new flow.
        if (pending != null) {
            pending.clear();
        }
        if (params != null) {
            params = null;
        }
        if (activity != null) {
            activity = null;
        }
        if (cursor != null) {
            cursor = null;
        }
        idle = true;
    }

    private void loadWorkflow(Activity activities) {
        routes = new RouteDispatcher();
        loader = new WorkflowParser();
        String workflow = null;

        // A configured workflow string takes precedence over the bundled default asset.
        workflow = BeautyValueConverter.getWorkflowConfig();
        //本地加载
        if(TextUtils.isEmpty(workflow)){
            try {
                workflow = AssetTextReader.readAsset(activities.getAssets(), WORKFLOW_DSL_DIR_NAME + "/" + "workflow_graph_default.json");
            } catch (IOException e){
                // A read failure leaves workflow null, and the check below then returns early.
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(workflow)) {
            return;
        }
        repository = loader.parse(workflow);
        idle = false;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            this.params = TaopaiParams.from(intent.getData());
        }
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isIdle() {
        // True only when a workflow exists for the current scene; the tag-based open methods then
        // route through the graph instead of opening the given target.
        return (repository != null
                && params != null
                && !TextUtils.isEmpty(params.scene)
                && repository.getWorkflow(params.scene) != null);
    }

    @Override
    public String buildUrl(@NonNull Activity host, String scene) {
        // Requires a loaded repository. Both paths call release, so handleIntent and attach must
        // run again before routing.
        Workflow workflow = repository.getWorkflow(scene);
        if (workflow != null) {
            Graph.Node2<Step> firstPage = workflow.getStart();
            if (firstPage != null) {
                release();
                return firstPage.data.url;
            }
        }
        release();
        return "";
    }

    @Override
    public void open(String to, Bundle param) {
        try {
            // Opens the target with request code 2001, the same code CountdownFinishAction checks
            // for.
            NavigationFacade.getRouter(activity)
                    .withRequestCode(2001)
                    .withExtras(param)
                    .setScene(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openWithTag(String to, Bundle args, String tag) {
        // With a workflow in effect, the target is ignored and the tag selects the outgoing edge.
        if (isIdle()) {
            hasRouteWithTag(args, tag);
        } else {
            open(to, args);
        }
    }

    @Override
    public void openForResults(String to, Bundle param, int[] flags) {
        try {
            RouteBuilder router = NavigationFacade.getRouter(activity)
                    .withRequestCode(2001)
                    .withExtras(param);
            for (int flag : flags) {
                // Every flag is applied to the same builder before the scene is opened.
                router.withFlags(flag);
            }
            router.setScene(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startFragment(Fragment fragment, String to, Bundle args, int requestCode) {
        try {
            NavigationFacade.getRouter(activity)
                    .fromFragment(fragment)
                    .withRequestCode(requestCode)
                    .withExtras(args)
                    .setScene(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startFragmentWithTag(Fragment fragment, String to, Bundle args, int requestCode,
                                     String tag) {
        if (isIdle()) {
            // Unlike the activity variants, the fragment path keeps the caller's request code.
            runNext(args, tag, requestCode, fragment);
        } else {
            startFragment(fragment, to, args, requestCode);
        }
    }

    @Override
    public void openForResult(String to, Bundle param, int request) {
        try {
            NavigationFacade.getRouter(activity)
                    .withRequestCode(request)
                    .withExtras(param)
                    .setScene(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openForResultWithTag(String to, Bundle args, int requestCode, String tag) {
        if (isIdle()) {
            runNextWithCode(args, tag, requestCode);
        } else {
            openForResult(to, args, requestCode);
        }
    }


    @Override
    public boolean hasRoute(Bundle bundle) {
        // An empty action follows the current node's first edge.
        return runNextWithCode(bundle, "", 2001);

    }

    @Override
    public void updateIntent(Intent intent) {
        // Returns the given intent as an OK result and closes the current activity.
        popAll(activity, intent);
    }

    @Override
    public boolean hasRouteWithTag(Bundle bundle, String tag) {
        return runNextWithCode(bundle, tag, 2001);
    }

    public boolean runNextWithCode(Bundle bundle, String action, int request) {
        return runNext(bundle, action, request, null);
    }

    /**
     * Returns true when a handler handled the move, the flow ended, or a page was opened or
     * unwound. Returns false on missing setup, no matching node, no next edge, an empty URL or an
     * exception.
     */
    public boolean runNext(Bundle bundle, String action, int request, Fragment fragment) {
        Log.e(TAG, "---------->new WorkFlow");
        if (repository == null) {
            Log.e(TAG, "run to next fail: workflowRepo");
            return false;
        }
        if (params == null) {
            Log.e(TAG, "run to next fail: params ");
            return false;
        }
        Workflow navRoute = repository.getWorkflow(params.scene);
        if (navRoute == null) {
            Log.e(TAG, "run to next fail: workflow");
            return false;
        }

        // 从workflow起点开始定位与当前页面对应的cursor
        if (!initCursor(navRoute)) {
            return false;
        }

        try {
            String curPage = cursor.data.pageName;
            Graph.Node2<Step> next = navRoute.nextStep(cursor, action);

            if (next != null) {
                String dest = next.data.url;
                String nextPage = next.data.pageName;
                // Handlers are keyed by the page names (curPage, nextPage) with "?" as a wildcard;
                // a handled route skips all navigation below, including the cursor move.
                if (routes.dispatch(activity, bundle, curPage, nextPage)) {
                    Log.e(TAG, "run to next fail: 8");
                    return true;
                }

                if (TextUtils.isEmpty(dest)) {
                    Log.e(TAG, "run to next fail: 9");
                    return false;
                }

                // The literal URL "end" marks a terminal node: the bundle becomes the result, and
                // pages are closed one result at a time back to the entrance.
                if ("end".equals(next.data.url)) {
                    finishWithResult(bundle);
                    return true;
                }
                String fcaction = navRoute.getActionKind(curPage, nextPage);
                // An unWind action closes activities instead of opening one; the cursor stays put
                // here, and handleResult steps it back as results arrive.
                if (fcaction.equals("unWind")) {
                    // next is the earlier page to return to. Example: with history A, B, C, the
                    // cursor at C and next B, num is 2.
                    int num = navRoute.countPops(cursor, next);
                    popTo(bundle,activity,num);
                } else {
                    navigateTo(bundle, dest, request, fragment);
                    // The cursor moves only after navigation starts, though the next runNext
                    // rebuilds it from the start node anyway.
                    cursor = next;
                    Log.e(TAG, "run to next: " + cursor.data.pageName);
                }
                return true;
            } else {
                Log.e(TAG, "run to next fail: 7");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "run to next fail: 10: " + e.toString());
        }
        return false;
    }

    /**
     * Starts from the start node and steps through the nodes in order until one URL resolves to
     * the attached activity; the node found is pushed into history.
     */
    private boolean initCursor(Workflow navRoute) {
        if (navRoute != null) {
            cursor = navRoute.getStart();
        }
        if (cursor == null) {
            Log.e(TAG, "run to next fail: 3");
            return false;
        }

        // 最多尝试100个节点
        int iterator = 100;
        // Gives up after 100 mismatched nodes even if more remain; a node with an empty URL is
        // still checked.
        while (!ActivityMatcher.matchesActivity(cursor.data.url, activity)) {
            iterator--;
            if (iterator == 0) {
                Log.e(TAG, "run to next fail: 4");
                return false;
            }
            cursor = navRoute.nextNode(cursor.name);
            if (cursor == null) {
                Log.e(TAG, "run to next fail: 5");
                return false;
            }
        }
        navRoute.pushHistory(cursor);
        return true;
    }

    private void navigateTo(Bundle params, String url, int requestCode, Fragment fragment) {
        // The launch mode comes from the current node, not the next one; newFlag opens the page
        // without setting a request code.
        if (cursor.data.launchMode.equals("newFlag")) {
            NavigationFacade.getRouter(activity)
                    .fromFragment(fragment)
                    .withExtras(params)
                    .setScene(url);
        } else {
            NavigationFacade.getRouter(activity)
                    .fromFragment(fragment)
                    .withRequestCode(requestCode)
                    .withExtras(params)
                    .setScene(url);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public ActivityResultHandler getResultHandler() {
        return resultListener;
    }

    /**
     * Merges the bundle into the current activity's intent extras and returns that intent as the
     * result.
     */
    private void finishWithResult(Bundle result) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (result != null) {
                intent.putExtras(result);
            }
            popAll(activity, intent);
        }
    }

    public void popTo(Bundle result, Activity activity, int num) {

        // Finishes the current activity now; when num is above 1, it also queues a countdown that
        // closes num-1 more activities as results arrive.
        if (num > 1) {
            CountdownFinishAction fa = new CountdownFinishAction(num - 1);
            pending.add(fa);
        }

        Intent intent = activity.getIntent();
        if (result != null) {
            intent.putExtras(result);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }

    /**
     * Sets the OK result and finishes the activity. Unless the activity is the entrance, a
     * FinishActivityAction is queued so each later result closes the next activity down.
     */
    public void popAll(Activity activity, Intent result) {

        Log.e(TAG, "pop all, current activity: " + activity.getClass().getName());
        activity.setResult(Activity.RESULT_OK, result);
        if (!isEntrance(activity)) {
            ActivityAction ka = new FinishActivityAction();
            pending.add(ka);
        } else {
            Log.e(TAG, "is entrance activity, destroy");
        }

        activity.finish();
    }

    @Override
    public boolean isEntrance(Activity activity) {
        if (activity == null) {
            return false;
        }
        if ((params != null && !TextUtils.isEmpty(params.scene))) {
            // Requires a loaded repository whenever params carry a scene.
            Workflow workflow = repository.getWorkflow(params.scene);
            if (workflow == null) {
                return false;
            }
            String entrancUrl = null;
            Graph.Node2<Step> root = workflow.getStart();
            // The entrance is the start node from getStart, so it is the second node in order, and
            // its URL is looked up again by page name.
            entrancUrl = WorkflowParser.getPageUrlByName(root.data.pageName);
            return ActivityMatcher.matchesActivity(entrancUrl, activity);
        }
        return false;
    }

}
