/*
 * Starts from a URI and uses its query parameters to drive the ActionService singleton. An actype
 * of "test" dispatches module.func with JSON params, and an actype of "register" registers a
 * module from JS source, a JS URL or a native class spec. With no actype, the JS file at url is
 * either registered as a preview module or registered under a timestamp name so that one of its
 * methods can be called. Success and failure are only printed to standard output, and the wapp
 * flag is applied before the singleton is fetched.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tao.taobao.ocean.actionservice.R;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.taobao.tao.flexbox.layoutmanager.actionservice.core.ActionServiceContext;

public class PreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        Uri uri = getIntent().getData();
        String actype = uri.getQueryParameter("actype");
        String wapp = uri.getQueryParameter("wapp");
        // Only the exact lowercase "true" turns wapp mode on, and it does so before getInstance
        // runs, so the instance is fetched after the switch.
        if ("true".equals(wapp)) {
            ActionService.enableWappMode();
        }
        ActionService actionService = ActionService.getInstance();
        if (actype != null) {
            if (actype.equals("test")) {
                String module = uri.getQueryParameter("module");
                String func = uri.getQueryParameter("func");
                String params = uri.getQueryParameter("params");
                // getQueryParameter has already decoded the value, and Uri.decode decodes it once
                // more before parsing; the cast requires the text to parse to a JSON object or
                // array.
                JSON paramsJSON = (JSON) JSON.parse(Uri.decode(params));
                // The action name joins module and func with a dot, so module "ui" with func
                // "toast" gives "ui.toast"; no ActionContext is passed.
                actionService.dispatchAction(module + "." + func, null, paramsJSON, false, new ActionService.ActionCallback() {
                    @Override
                    public void onSuccess(ActionService.ActionContext context, Object result) {
                        System.out.println("ActionService onSuccess " + methodName);
                        if (result != null) {
                            System.out.println(result.toString());
                        }
                    }

                    @Override
                    public void onFail(ActionService.ActionContext context, ActionService.ActionError error) {
                        System.out.println("ActionService onFail " + methodName);
                        if (error != null) {
                            System.out.println(error.toString());
                        }
                    }
                });
            } else if (actype.equals("register")) {
                // registerType picks how moduleData is read: as inline JS source, as a JS file
                // URL, or as a native class spec.
                String type = uri.getQueryParameter("registerType");
                String moduleData = uri.getQueryParameter("moduleData");
                moduleData = Uri.decode(moduleData);
                String module = uri.getQueryParameter("module");
                switch (type) {
                    case "JScode"://注册的是JS实现代码
                        actionService.registerJsCode(module, moduleData);
                        break;
                    case "JSurl"://注册的是JS实现文件的URL
                        actionService.registerJsUrl(module, moduleData);
                        break;
                    case "native"://注册的是native实现的类名
                        // A native spec is a class name alone or two colon-separated parts, so
                        // "a:b" passes "a" as the second argument and "b" as the third; a spec
                        // with two or more colons registers nothing.
                        String[] strings = moduleData.split(":");
                        if (strings.length == 1) {
                            actionService.registerNative(module, null, strings[0]);
                        } else if (strings.length == 2) {
                            actionService.registerNative(module, strings[0], strings[1]);
                        }
                        break;
                }
            }
        } else {
            // Without actype, url is required; a missing or empty url shows a toast and closes the
            // activity.
            final String moduleUrl = getIntent().getData().getQueryParameter("url");
            if (TextUtils.isEmpty(moduleUrl)) {
                Toast.makeText(ActionServiceContext.getContext(), "module url is Null", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            final String module = getIntent().getData().getQueryParameter("module");
            // A module parameter turns the request into a preview registration of url under that
            // name and returns at once, so nothing is called.
            if (module != null) {
                Toast.makeText(this, "注册模块只在预发环境有效", Toast.LENGTH_SHORT).show();
                actionService.registerPreviewModule(module, moduleUrl);
                return;
            }
            final String method = getIntent().getData().getQueryParameter("method");
            long currentTime = System.currentTimeMillis();
            // The current time in milliseconds names a fresh module for url; at time 12345 with no
            // method given, the call below targets "12345.test".
            actionService.registerJsUrl(String.valueOf(currentTime), moduleUrl);
            methodName = "test";
            if (!TextUtils.isEmpty(method)) {
                methodName = method;
            }
            String param = getIntent().getData().getQueryParameter("param");
            JSONObject params = null;
            if (!TextUtils.isEmpty(param)) {
                // param is parsed as a JSON object only when it is non-empty; otherwise callAction
                // receives null params.
                params = JSON.parseObject(param);
            }
            actionService.callAction(currentTime + "." + methodName, null, params, new ActionService.ActionCallback() {
                @Override
                public void onSuccess(ActionService.ActionContext context, Object result) {
                    System.out.println("ActionService onSuccess " + methodName);
                    if (result != null) {
                        System.out.println(result.toString());
                    }
                }

                @Override
                public void onFail(ActionService.ActionContext context, ActionService.ActionError error) {
                    System.out.println("ActionService onFail " + methodName);
                    if (error != null) {
                        System.out.println(error.toString());
                    }
                }
            });
        }
    }

    /**
     * Method name that both callback pairs print; it is assigned only in the url branch, before
     * callAction runs.
     */
    String methodName;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
