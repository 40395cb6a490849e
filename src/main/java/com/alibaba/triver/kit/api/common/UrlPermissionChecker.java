package com.alibaba.triver.kit.api.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Whether a mini program may use a URL: its host must be listed (itself or a parent domain) both in
 * the official domain list of the config group "group_windmill_common" ("officialDomainList",
 * comma separated) and in the app's permission model ("validDomain").
 */
public class UrlPermissionChecker {

    public static boolean urlBothInOfficialDomainListAndPermissionModelList(String url, App app) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host) || app == null) {
            return false;
        }
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> config = configProxy == null ? null : configProxy.getConfigsByGroup("group_windmill_common");
        String official = config == null ? null : config.get("officialDomainList");
        AppModel appModel = app.getData(AppModel.class);
        JSONObject permission = appModel == null ? null : appModel.getPermissionModel();
        JSONArray valid = permission == null ? null : permission.getJSONArray("validDomain");
        return official != null && valid != null
                && listed(host, Arrays.asList(official.split(","))) && listed(host, valid.toJavaList(String.class));
    }

    private static boolean listed(String host, List<String> domains) {
        for (String domain : domains) {
            String d = domain == null ? "" : domain.trim();
            if (!d.isEmpty() && (host.equals(d) || host.endsWith("." + d))) {
                return true;
            }
        }
        return false;
    }
}
