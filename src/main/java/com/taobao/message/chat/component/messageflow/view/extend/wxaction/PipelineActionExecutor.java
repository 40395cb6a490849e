package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PipelineActionExecutor {
    private static final String TAG = PipelineActionExecutor.class.getCanonicalName();

    public static String OPEN_WXPUSH_SHOW = "wx://push\\?(.+)|wxtab://show\\?(.+)";
    
    public static String OPEN_WEIXIN = "weixin://";
    
    private ActionBridge actionBridge;

    /**
     * Used for PackageManager lookups and the H5 container request; launching an intent uses the
     * bridge's context instead.
     */
    private Context mContext;
    /**
     * Set by each pipelineCallAction and also read by the broadcast receiver, which clears it
     * after delivering an Intent.
     */
    private IWXActionService.IActionCallback mCallback;

    private List<String> pipelineList;

    public PipelineActionExecutor(ActionBridge bridge) {
        this.pipelineList = new ArrayList<>();
        this.setActionBridge(bridge);
    }

    /**
     * Sets the same context here and on the bridge. hasIntentHandler dereferences it, so call this
     * before pipelineCallAction.
     */
    public void setContext(Context context) {
        mContext = context;
        this.getActionBridge().setContext(context);
    }

    private boolean parseAction(String actionJson) {
        this.pipelineList.clear();
        try {
            JSONObject jsonObject = new JSONObject(actionJson);
            JSONArray actions = jsonObject.getJSONArray("action");

            for(int i = 0; i < actions.length(); ++i) {
                String action = actions.getString(i);
                if(!TextUtils.isEmpty(action)) {
                    this.pipelineList.add(action);
                }
            }
            return true;
        } catch (Exception e) {
            // not a JSON action list: treat the whole string as a single action
            if(!TextUtils.isEmpty(actionJson)) {
                this.pipelineList.add(actionJson);
                return true;
            } else {
                return false;
            }
        }
    }

    public void pipelineCallAction(String actionJson, IWXActionService.IActionCallback callback, final ActionParam param) {
        this.mCallback = callback;
        // A parse failure and an empty list both end the call with error 101 before any action
        // runs.
        if(!this.parseAction(actionJson) || this.pipelineList.isEmpty()) {
            if(this.mCallback != null) {
                this.mCallback.onError(101, "action is null");
            }
            return;
        }

        boolean isIntentExisted = false;
        ActionResult result = null;

        Iterator iterator = this.pipelineList.iterator();

        while(iterator.hasNext()) {
            String action = (String)iterator.next();
            MessageLog.d(TAG, "callAction: " + action);
            if(!TextUtils.isEmpty(action) && action.startsWith("taobao://")) {
                Uri intentUri = Uri.parse(action);
                Intent intent = new Intent("android.intent.action.VIEW", intentUri);
                result = new ActionResult();
                result.setIntent(intent);
                // Success only if some installed activity resolves the intent. On failure the loop
                // moves on to the next action.
                if(hasIntentHandler(mContext, intent)) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }
            } else if(!TextUtils.isEmpty(action) && (action.startsWith("http://") || action.startsWith("https://"))) {
                //调起H5容器打开此地址
                Object data = TaskReceiverMgr.getInstance().getCustomData(4, mContext, action);
                // getCustomData returns null when no task receiver is registered, which falls
                // through to the browser intent.
                if(data instanceof Intent) {//优先采用H5容器
                    result = new ActionResult();
                    result.setIntent((Intent) data);
                    result.setSuccess(true);
                } else {//没有H5容器直接在浏览器中打开
                    Intent intentUri = new Intent("android.intent.action.VIEW", Uri.parse(action));
                    result = new ActionResult();
                    result.setIntent(intentUri);
                    if(hasIntentHandler(mContext, intentUri)) {
                        result.setSuccess(true);
                    } else {
                        result.setSuccess(false);
                    }
                }
            } else if(!TextUtils.isEmpty(action) && this.matchPath(action, OPEN_WXPUSH_SHOW)) {
                Uri uri = Uri.parse(action);
                if(TextUtils.isEmpty(uri.getPath())) {
                    uri = uri.buildUpon().appendPath("defaultmethod").build();
                }
                result = this.callAction(uri.toString(), param);
            } else if(!TextUtils.isEmpty(action) && this.matchPath(action, OPEN_WEIXIN)) {
                // fill in default class and method when the uri lacks them
                Uri uri = Uri.parse(action);
                if(TextUtils.isEmpty(uri.getAuthority())) {
                    uri = uri.buildUpon().authority("defaultclass").build();
                }
                if(TextUtils.isEmpty(uri.getPath())) {
                    uri = uri.buildUpon().appendPath("defaultmethod").build();
                }
                result = this.callAction(uri.toString(), param);
            } else{
                result = this.callAction(action, param);
            }

            // A failed result is simply replaced by the next action's result. Only the first
            // success is acted on, and then the loop stops.
            if(result != null && result.isSuccess()) {
                isIntentExisted = true;
                // With returnIntent the intent goes back through onSuccessResultIntent with
                // resultCode -1, and onSuccess is still called afterwards below.
                if(result.getIntent() != null && param.isReturnIntent()) {
                    if(this.mCallback != null) {
                        this.mCallback.onSuccessResultIntent(-1, result.getIntent());
                    }
                } else if(result.getIntent() != null && !param.isReturnIntent()) {
                    Context context = this.getActionBridge().getContext();
                    Intent intent = result.getIntent();
                    if(context != null) {
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP and CLEAR_TOP bring an existing
                        // instance of the target to the top.
                        if(context instanceof Application) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MessageLog.d(TAG, "以Application方式启动Activity:" + intent.getAction());
                        }
                        this.getActionBridge().getContext().startActivity(intent);
                    }
                }
                break;
            }
        }

        if(this.mCallback != null) {
            if(!isIntentExisted) {
                // Reached when no action succeeded. The error text comes from the last tried
                // result, or a default if there is none.
                String errinfo = result != null && result.getErrorInfo() != null?result.getErrorInfo().getErrorInfo():"executor result error";
                this.mCallback.onError(102, errinfo);
            } else if(result != null) {
                if(!result.isSuccess()) {
                    String errinfo = result.getErrorInfo() != null?result.getErrorInfo().getErrorInfo():"result is fail";
                    this.mCallback.onError(104, errinfo);
                } else {
                    this.mCallback.onSuccess(result.getDataMap());
                }
            } else {
                this.mCallback.onError(103, "result is null");
            }
        }

    }

    private boolean matchPath(String url, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher mc = p.matcher(url);
        return mc.find();
    }

    private ActionResult callAction(String uri, ActionParam param) {
        return this.getActionBridge().callMethod(uri, param);
    }

    /**
     * Listens for "action_callback", and from API 33 uses the flagged overload with
     * RECEIVER_NOT_EXPORTED so broadcasts from other apps are not received. Call it again before
     * each expected broadcast, since the receiver unregisters itself.
     */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_callback");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getActionBridge().getContext().registerReceiver(this.mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.getActionBridge().getContext().registerReceiver(this.mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Reads "callback_code" (0 if absent) and "callback_data". An Intent payload is passed on and
     * mCallback is then cleared. Any other payload gives onSuccessResultIntent with a null intent
     * and keeps the callback.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_callback")) {
                Object sObj = intent.getExtras().get("callback_data");
                int code = intent.getIntExtra("callback_code", 0);
                if(sObj != null && sObj instanceof Intent) {
                    Intent resultIntent = (Intent)sObj;
                    if(PipelineActionExecutor.this.mCallback != null) {
                        PipelineActionExecutor.this.mCallback.onSuccessResultIntent(code, resultIntent);
                    }

                    PipelineActionExecutor.this.mCallback = null;
                } else if(PipelineActionExecutor.this.mCallback != null) {
                    PipelineActionExecutor.this.mCallback.onSuccessResultIntent(code, (Intent)null);
                }
            }
            // Unregisters through the bridge's current context, which must be the same context
            // used in registerBoradcastReceiver.
            if(PipelineActionExecutor.this.getActionBridge().getContext() != null) {
                PipelineActionExecutor.this.getActionBridge().getContext().unregisterReceiver(PipelineActionExecutor.this.mBroadcastReceiver);
            }
        }
    };

    public ActionBridge getActionBridge() {
        return this.actionBridge;
    }

    public void setActionBridge(ActionBridge actionBridge) {
        this.actionBridge = actionBridge;
    }

    /**
     * True when PackageManager finds at least one activity for the intent, queried with no flags.
     */
    public static boolean hasIntentHandler(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
        return infoList.size() > 0;
    }
}
