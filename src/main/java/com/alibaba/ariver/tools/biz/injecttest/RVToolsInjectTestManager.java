/*
 * Singleton that holds the HTTP inject test config pushed by the tools server and turns it into
 * mocked HTTP failures. In network start mode, init registers two web socket handlers: one
 * replaces the config on each config message, and one restarts the app. For each HTTP-style call
 * the interceptor first asks needDoHttpInjectTest. Then injectHttpError picks a mock by the
 * current case number, and notifyServerInjectTestFinished reports which case ran. The case number
 * comes only from the server, and nothing in this class advances it.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import android.support.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.connect.MessageResponseHandler;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.message.InboundMessage;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.PooledMessage;
import com.alibaba.fastjson.JSONObject;

/**
 * 异常注入测试管理器，目前仅考虑http相关场景
 */
@Keep
public class RVToolsInjectTestManager {

    private static final String LOG_TAG = "RVTools_InjectTestManager";

    /**
     * Double-checked lazy singleton. volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile RVToolsInjectTestManager sInstance;
    /**
     * Null until the first config message arrives. It is then replaced whole under this object's
     * lock.
     */
    private HttpInjectTestConfig httpInjectTestConfig;

    private RVToolsInjectTestManager() {

    }

    public static RVToolsInjectTestManager getInstance() {
        if (sInstance == null) {
            synchronized (RVToolsInjectTestManager.class) {
                if (sInstance == null) {
                    sInstance = new RVToolsInjectTestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the start mode and web socket from the tools manager, so that manager must already be
     * set up. In other start modes no handler is registered, the config stays null and inject
     * testing stays off.
     */
    public void init() {
        RVToolsManager ariverToolsManager = RVProxy.get(RVToolsManager.class);
        if (ariverToolsManager.getStartMode() == RVToolsStartMode.NETWORK) {
            WebSocketWrapper webSocketWrapper = ariverToolsManager.getWebSocketWrapper();
            webSocketWrapper.registerResponseHandler(MessageType.HTTP_INJECT_TEST_CONFIG, new MessageResponseHandler() {
                @Override
                public void onMessage(WebSocketWrapper webSocketWrapper, String msgJsonStrs) {
                    InboundMessage message = InboundMessage.parse(msgJsonStrs);
                    JSONObject injectTestData = message.getData();
                    RVLogger.d(LOG_TAG, "receive server inject test config: " + injectTestData.toJSONString());
                    // Uses the same monitor as needDoHttpInjectTest and unInit, so a check never
                    // reads fields across a config swap.
                    synchronized (RVToolsInjectTestManager.this) {
                        httpInjectTestConfig = new HttpInjectTestConfig(injectTestData);
                    }
                }

                @Override
                public boolean isPersistent() {
                    return false;
                }

                @Override
                public void onClose() {

                }
            });
            webSocketWrapper.registerResponseHandler(MessageType.RESTART_APP, new MessageResponseHandler() {
                @Override
                public void onMessage(WebSocketWrapper webSocketWrapper, String msgJsonStr) {
                    ariverToolsManager.restartApp();
                }

                @Override
                public boolean isPersistent() {
                    return false;
                }

                @Override
                public void onClose() {

                }
            });
       }
    }

    /**
     * Clears the fields in place rather than dropping the config, so later checks fail on enabled
     * being false. If no config has arrived there is nothing to reset.
     */
    public void unInit() {
        if (httpInjectTestConfig != null) {
            synchronized (this) {
                httpInjectTestConfig.reset();
            }
        }
    }

    /**
     * True only for httpRequest or request (any case) with an enabled config. The case count must
     * be positive and not below the current case number: count 7 with case 7 passes, case 8 does
     * not. Case 0 also passes here but later yields no mock.
     */
    public boolean needDoHttpInjectTest(NativeCallContext nativeCallContext) {
        String jsapiName = nativeCallContext.getName();
        if (!("httpRequest".equalsIgnoreCase(jsapiName) || "request".equalsIgnoreCase(jsapiName))) {
            return false;
        }
        synchronized (this) {
            return httpInjectTestConfig != null &&
                    httpInjectTestConfig.enabled &&
                    httpInjectTestConfig.injectCaseCount > 0 &&
                    httpInjectTestConfig.injectCaseCount - httpInjectTestConfig.currentCaseNumber >= 0;
        }
    }

    public InjectResult2 injectHttpError(NativeCallContext nativeCallContext) {
        // Call only after needDoHttpInjectTest returned true, because the config is read here
        // directly.
        String url = nativeCallContext.getParams().getString("url");
        JSONObject injectResponse = null;
        int executeCaseNumber = httpInjectTestConfig.currentCaseNumber;
        // Case numbers 1 to 7 map to 502, 403, 404, 500, server error, no permission and
        // unauthorized. Any other number leaves the response null.
        switch (executeCaseNumber) {
            case 1:
                injectResponse = MockResponses.mockHttp502(url);
                break;
            case 2:
                injectResponse = MockResponses.mockHttp403(url);
                break;
            case 3:
                injectResponse = MockResponses.mockHttp404(url);
                break;
            case 4:
                injectResponse = MockResponses.mockHttp500(url);
                break;
            case 5:
                injectResponse = MockResponses.mockServerError(url);
                break;
            case 6:
                injectResponse = MockResponses.mockNoPermission(url);
                break;
            case 7:
                injectResponse = MockResponses.mockUnauthorized(url);
                break;
            default:
                break;
        }
        if (injectResponse != null) {
            RVLogger.d(LOG_TAG, "case number: " + executeCaseNumber + ", with inject result: " + injectResponse.toJSONString());
            return new InjectResult2(url, executeCaseNumber, injectResponse);
        } else {
            RVLogger.d(LOG_TAG, "case number: " + executeCaseNumber + ", with inject result=null");
            return null;
        }

    }

    /**
     * Queues an HTTP_INJECT_TEST_FINISH message. It carries the Chinese case name and description,
     * the page URL, the injected URL and the case number.
     */
    public void notifyServerInjectTestFinished(InjectResult2 injectResult2) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        JSONObject msgData = new JSONObject();
        String caseName;
        String sceneDescription;
        // The labels follow the same numbering as injectHttpError. Unknown numbers get a generic
        // "unknown case" label.
        switch (injectResult2.getCaseNumber()) {
            case 2:
                caseName = "http 403注入";
                sceneDescription = "模拟所有http接口返回403";
                break;
            case 3:
                caseName = "http 404注入";
                sceneDescription = "模拟所有http接口返回404";
                break;
            case 4:
                caseName = "http 500注入";
                sceneDescription = "模拟所有http接口返回500";
                break;
            case 1:
                caseName = "http 502注入";
                sceneDescription = "模拟所有http接口返回502";
                break;
            case 5:
                caseName = "服务器错误";
                sceneDescription = "模拟所有http接口返回服务器错误";
                break;
            case 6:
                caseName = "接口未配置权限";
                sceneDescription = "模拟所有http接口返回无权限调用";
                break;
            case 7:
                caseName = "接口未经过用户授权";
                sceneDescription = "模拟所有http接口未经用户授权";
                break;
            default:
                caseName = "未知case";
                sceneDescription = "未知场景";
                break;
        }
        msgData.put("caseName", caseName);
        msgData.put("sceneDescription", sceneDescription);
        msgData.put("pageUrl", rvToolsManager.getCurrentPageUrl());
        msgData.put("injectedUrl", injectResult2.getUrl());
        msgData.put("currentExecuteCase", injectResult2.getCaseNumber());
        rvToolsManager.dispatchOperationMessage(PooledMessage.obtain(MessageType.HTTP_INJECT_TEST_FINISH, msgData));
    }

    /**
     * Server-pushed settings. The outer class reads and writes them under its own lock.
     */
    private static class HttpInjectTestConfig {

        boolean enabled;
        int injectCaseCount;
        int currentCaseNumber;

        HttpInjectTestConfig(JSONObject data) {
            this.enabled = data.getBoolean("enableHttpInjectTest");
            // getIntValue gives 0 for a missing key, and a count of 0 fails the injectCaseCount
            // check.
            this.injectCaseCount = data.getIntValue("injectCaseCount");
            this.currentCaseNumber = data.getIntValue("currentExecuteCaseNumber");
        }

        /**
         * Switches testing off without dropping the config object.
         */
        public void reset() {
            enabled = false;
            injectCaseCount = 0;
            currentCaseNumber = 0;
        }
    }
}
