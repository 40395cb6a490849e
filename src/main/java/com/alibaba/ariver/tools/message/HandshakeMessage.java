/*
 * Builds the handshake message sent to the debugging side. It gathers the app id, device details,
 * client details, the bound app's name and page list, and selected start parameters into one JSON
 * object. The constructor takes its snapshot from the RVToolsManager obtained through RVProxy,
 * while toJson reads the start-param bundle only when it is called. The manager must therefore
 * have a bound app when the message is built and a context when it is serialized. PhoneInfo and
 * ClientInfo2 each serialize their own fields as nested objects.
 */
package com.alibaba.ariver.tools.message;

import android.os.Build;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.utils.DeviceUtils2;
import com.alibaba.ariver.tools.utils.ThreadUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class HandshakeMessage extends BaseMessage {
    private String appId;
    private PhoneInfo phoneInfo;
    private ClientInfo2 clientInfo;
    private String appName;
    private List<String> pages;

    /**
     * Device info, client info, app name and pages are captured here once, so later changes to the
     * bound app are not reflected in this instance.
     */
    public HandshakeMessage(String appId) {
        super(MessageType.HANDSHAKE);
        this.appId = appId;
        this.phoneInfo = new PhoneInfo();
        this.clientInfo = new ClientInfo2();
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        this.appName = manager.getBindApp().getAppName();
        pages = ThreadUtils.getAppPages(manager.getBindApp());

    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("messageType", this.getType());
        jsonObject.put("appId", this.appId);
        jsonObject.put("appName", this.appName);
        jsonObject.put("phoneInfo", this.phoneInfo.toJson());
        jsonObject.put("clientInfo", this.clientInfo.toJson());
        jsonObject.put("pages", this.pages);
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        Bundle bundle = manager.getContext().getStartParam();
        // A "firstScreen" key in the bundle wins even if its value is null. Otherwise the first
        // page is used, so pages must hold at least one entry. For example, with no key and pages
        // ["pages/index/index", "pages/a/a"], the result is "pages/index/index".
        jsonObject.put("firstScreen", bundle.containsKey("firstScreen") ? bundle.getString("firstScreen") : pages.get(0));
        jsonObject.put("startParam", buildStartParam(bundle));
        return jsonObject;
    }

    /**
     * Each key is read as a string with "" passed as the default, and put is called for every key,
     * so the object always carries the same 11 keys.
     */
    private JSONObject buildStartParam(Bundle bundle) {
        JSONObject startParam = new JSONObject();
        startParam.put("appId", appId);
        startParam.put("nbsv", BundleUtils.getString(bundle, "nbsv", ""));
        startParam.put("nbsource", BundleUtils.getString(bundle, "nbsource", ""));
        startParam.put("nbprefer", BundleUtils.getString(bundle, "nbprefer", ""));
        startParam.put("nboffline", BundleUtils.getString(bundle, "nboffline", ""));
        startParam.put("nbtoken", BundleUtils.getString(bundle, "nbtoken", ""));
        startParam.put("enableBugme", BundleUtils.getString(bundle, "enableBugme", ""));
        startParam.put("chInfo", BundleUtils.getString(bundle, "chInfo", ""));
        startParam.put("channelId", BundleUtils.getString(bundle, "channelId", ""));
        startParam.put("enablePolyfillWorker", BundleUtils.getString(bundle, "enablePolyfillWorker", ""));
        startParam.put("isRemoteDebug", BundleUtils.getString(bundle, "isRemoteDebug", ""));
        return startParam;
    }

    public String toJsonString() {
        return toJson().toJSONString();
    }

    /**
     * Device description taken from android.os.Build plus the device id, with the platform fixed
     * to "Android".
     */
    static class PhoneInfo {
        private String platform = "Android";
        private String phoneModel;
        private String phoneId;
        private String osVersion;

        PhoneInfo() {
            this.phoneModel = Build.MODEL;
            this.phoneId = DeviceUtils2.getDeviceId();
            this.osVersion = Build.VERSION.RELEASE;
        }

        JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", this.platform);
            jsonObject.put("phoneModel", this.phoneModel);
            jsonObject.put("phoneId", this.phoneId);
            jsonObject.put("osVersion", this.osVersion);
            return jsonObject;
        }
    }

    static class ClientInfo2 {
        private String clientPlatform;
        private String clientVersion;
        private String developerVersion;
        private String packageUrl;
        private String packageSize;

        /**
         * Every field is set to "" before the try, so if reading the app model throws partway, the
         * fields not yet reached keep "" while earlier ones keep what was read.
         */
        ClientInfo2() {
            this.clientPlatform = detectPlatform();
            this.clientVersion = RVKernelUtils.getClientVersion();
            this.developerVersion = "";
            this.packageUrl = "";
            this.packageSize = "";
            try {
                AppModel appModel = RVProxy.get(RVToolsManager.class).getBindApp().getAppModel();
                this.developerVersion = appModel.getAppInfoModel().getDeveloperVersion();
                this.packageUrl = appModel.getAppInfoModel().getPackageUrl();
                this.packageSize = appModel.getAppInfoModel().getPackageSize();
            } catch (Throwable t) {
                //ignore
            }
        }

        /**
         * Checks the current process name for two known host package names in order; the first
         * match wins and anything else gives "Unknown". Because contains is used, a name with a
         * suffix such as ":sub" still matches.
         */
        private static String detectPlatform() {
            String p = ProcessUtils.getProcessName();
            if (p.contains("com.eg.android.AlipayGphone")) {
                return "Alipay";
            }
            if (p.contains("com.taobao.taobao")) {
                return "Taobao";
            }
            return "Unknown";
        }

        JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientPlatform", this.clientPlatform);
            jsonObject.put("clientVersion", this.clientVersion);
            jsonObject.put("developerVersion", this.developerVersion);
            jsonObject.put("packageUrl", this.packageUrl);
            jsonObject.put("packageSize", this.packageSize);
            return jsonObject;
        }
    }
}
