/*
 * Turns an action URL into a reflective call on a registered object. getRequest splits the URL
 * into a CallMethodContext: the scheme becomes schema, the host becomes objectName, the path
 * segments joined by "_" become methodName, and the query pairs become params. The schema selects
 * which annotation (WANGWANG, WANGX or WANGXS) the target method must carry. The host names the
 * object bound in ActionRuleManager. Whether a Context is set decides the method signature
 * searched for. Every public call is reported to MsgMonitor as success or failure, using the
 * returned ActionResult's flag.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGXS;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionBridge {

    private static final String TAG = "ActionBridge";

    /**
     * When set, each request takes this Context and only (Context, Map, Map) methods are looked
     * up; when null, only single-Map methods are looked up.
     */
    private Context mContext;


    private ActionRuleManager mRuleManager;

    private static final String WANGWANG_SCHEMA = "wangwang";
    private static final String WANGX_SCHEMA = "wangx";
    private static final String WANGXS_SCHEMA = "wangxs";

    public void setContext(Context context){
        this.mContext = context;
    }

    public Context getContext(){
        return this.mContext;
    }

    public ActionBridge(ActionRuleManager ruleManager){
        this.mRuleManager = ruleManager;
    }


    /**
     * An empty URL yields a fresh, unsuccessful result without monitoring. A scheme other than the
     * three known ones leaves callResult at its default, which is reported as a failure with code
     * "-1" and message "unknown".
     */
    public ActionResult callMethod(String url, ActionParam param) {
        ActionResult callResult = new ActionResult();
        CallMethodContext callContext = getRequest(url);
        if(callContext == null){
            MessageLog.e(TAG, "request is null:"+url+", "+param.getUri());
            return new ActionResult();
        }
        // Props are passed only to Context-style methods, as their third argument.
        callContext.props = param.getProps();
        if (WANGWANG_SCHEMA.equals(callContext.schema)) {
            callResult = callMethod(callContext, WANGWANG.class);
        } else if(WANGX_SCHEMA.equals(callContext.schema)) {
            callResult = callMethod(callContext, WANGX.class);
        } else if(WANGXS_SCHEMA.equals(callContext.schema)){
            callResult = callMethod(callContext, WANGXS.class);
        }
        JSONObject paramObj = new JSONObject();
        paramObj.put("class", callContext.schema);
        paramObj.put("objectName", callContext.objectName);
        paramObj.put("methodName", callContext.methodName);
        // UT params are merged into the monitor payload only when they are a JSONObject; their
        // keys can overwrite class, objectName and methodName.
        if(param.getUtParam() instanceof JSONObject){
            paramObj.putAll((Map)param.getUtParam());
        }
        if(callResult.isSuccess()){
            MsgMonitor.commitSuccess("MP_ActionBridge", "callMethod", paramObj.toJSONString());
        } else{
            MsgMonitor.commitFail("MP_ActionBridge", "callMethod", paramObj.toJSONString(), callResult.getErrorInfo() != null ? callResult.getErrorInfo().getCode():"-1", callResult.getErrorInfo() != null?callResult.getErrorInfo().getErrorInfo():"unknown");
        }
        return callResult;
    }

    /**
     * 调起方法
     */
    private <T extends java.lang.annotation.Annotation> ActionResult callMethod(CallMethodContext request, Class<T> annotationClass) {

        // Looks up the object bound under the URL host; null means nothing was bound and a failure
        // result is returned.
        Object targetObject = mRuleManager.getActionParser(request.objectName);

        if (targetObject != null) {
            try {

                Hack.HackedMethod targetMethod = null;
                Hack.HackedClass cls = Hack.into(targetObject.getClass().getName());

                // Which signature is searched depends only on whether a Context is set. A method
                // that exists only in the other form is not found, and a HackAssertionException is
                // caught and logged.
                if (mContext != null) {
                    targetMethod = cls.method(request.methodName, Context.class, Map.class, Map.class);
                } else {
                    targetMethod = cls.method(request.methodName, new Class<?>[]{Map.class});
                }
                Method javaMethod = targetMethod.getMethod();
                // The method must carry the annotation matching the URL scheme; otherwise the call
                // is refused with a log and a default (unsuccessful) result.
                if (javaMethod.getAnnotation(annotationClass) != null) {
                    Class<?>[] parameterTypes = javaMethod.getParameterTypes();
                    // A single Map parameter receives the query params only; two or more
                    // parameters starting with Context and Map receive context, params and props.
                    if (parameterTypes.length == 1 && parameterTypes[0] == Map.class) {
                        request.classinstance = targetObject;
                        request.hackmethod = targetMethod;
                        return startCall(request);
                    } else if(parameterTypes.length >= 2 && parameterTypes[0] == Context.class && parameterTypes[1] == Map.class){
                        request.classinstance = targetObject;
                        request.hackmethod = targetMethod;
                        return startCallWithContext(request);
                    } else {
                        MessageLog.e(TAG, "callMethod: Method " + request.methodName + " must has two parameter at least, Object.class and String.class, obj=" + request.objectName);
                    }
                } else {
                    MessageLog.e(TAG, "callMethod: Method " + request.methodName + " didn't has @WindVaneInterface annotation, obj=" + request.objectName);
                }

            } catch (Hack.HackDeclaration.HackAssertionException e) {
                MessageLog.e(TAG, "callMethod: Object " + request.objectName + " didn't found, or Method " + request.methodName + " didn't found.");
            }

        } else {
            // 目标对象不存在
            MessageLog.e(TAG, "callMethod: Object " + request.objectName + " didn't found, you should call addJsObject().");
        }
        return new ActionResult();

    }

    /**
     * Moves the target and method out of the request before invoking, so the context no longer
     * holds them after the call; any non-ActionResult return value becomes a default, unsuccessful
     * result.
     */
    private ActionResult startCall(CallMethodContext request) {
        Object classinstance = request.classinstance;
        Hack.HackedMethod hackmethod = request.hackmethod;
        request.hackmethod = null;
        request.classinstance = null;
        Object returnResult = hackmethod.invoke(classinstance, new Object[]{request.params});
        if(returnResult instanceof ActionResult) {
            return (ActionResult)returnResult;
        }
        return new ActionResult();
    }

    /**
     * Same as startCall, but also takes and clears the request's Context, passing context, params
     * and props in that order.
     */
    private ActionResult startCallWithContext(CallMethodContext request){
        Object classinstance = request.classinstance;
        Hack.HackedMethod hackmethod = request.hackmethod;
        Context context = request.mContext;
        request.mContext = null;
        request.hackmethod = null;
        request.classinstance = null;
        Object result = hackmethod.invoke(classinstance, new Object[]{context, request.params, request.props});
        if(result instanceof ActionResult) {
            return (ActionResult)result;
        }
        return new ActionResult();
    }
    /**
     *
     * @param url
     *            the url that the H5 request
     */
    private CallMethodContext getRequest(String url) {
        // A null result here makes callMethod log the URL and return an unsuccessful result.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        CallMethodContext request = new CallMethodContext();

        if(getContext() != null){
            request.mContext = getContext();
        }
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            request.schema = scheme;
        }
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            request.objectName = host;
        }
        StringBuilder methodNSb = new StringBuilder(30);
        // Path segments are joined with "_" and the trailing "_" is removed. Example: scheme
        // "wangx", host "chat", segments "msg" and "send" give objectName "chat" and methodName
        // "msg_send".
        if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
            for (String s : uri.getPathSegments()) {
                methodNSb.append(s).append("_");
            }
            methodNSb.deleteCharAt(methodNSb.length() - 1);
            String method = methodNSb.toString();
            // A Java method cannot be named package, a keyword, so that path maps to a method
            // named packages.
            if (!TextUtils.isEmpty(method) && "package".equals(method)) {
                method = "packages";
            }
            request.methodName = method;

        }

        // Only text after the first '?' is used. When there is no '?', or it is the last
        // character, the whole URL string is scanned for pairs, which usually yields none because
        // the scheme part holds no '='.
        String query = uri.toString();
        // possible '?' in h5 url's params
        int qindex = query.indexOf("?");
        if (qindex > 0 && qindex < query.length() - 1) {
            query = query.substring(qindex + 1);
        }
        if (!TextUtils.isEmpty(query)) {
            request.params = new HashMap<String, String>();
            String[] paramsStr = query.split("&");
            for (String str : paramsStr) {
                String[] entry = new String[2];
                int divLoc = str.indexOf("=");
                // Pairs with no '=' or an empty name are skipped. The split is at the first '=',
                // so values may contain '='. Only the value is URL-decoded, and a repeated name
                // keeps its last value.
                if (divLoc > 0) {
                    entry[0] = str.substring(0, divLoc);
                    entry[1] = str.substring(divLoc + 1);
                    if (entry.length > 1) {
                        String value = Uri.decode(entry[1]);
                        request.params.put(entry[0], value);
                    }
                }
            }
        }

        return request;
    }


    /**
     * 方法调用
     *
     */
    public class CallMethodContext {
        /**
         * java obj
         */
        public String objectName;
        /**
         * java method
         */
        public String methodName;
        /**
         * request params
         */
        public Map<String, String> params;
        /**
         * actionprops
         */
        public Map<String, Object> props;

        /**
         * Set by callMethod just before invocation and cleared by startCall or
         * startCallWithContext before the method runs.
         */
        Object classinstance;
        Hack.HackedMethod hackmethod;

        /**
         * request's schema
         */
        public String schema;

        /**
         * context
         */
        public Context mContext;
    }


}
