/*
 * Request parameters for adding a mini app to favourites; toMap turns them into the fields the
 * request sends.
 */
package com.alibaba.triver.kit.favor;

import android.text.TextUtils;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class AddFavorOptParam extends RequestParams {

    /**
     * Page id of the previous page, sent as pre_spm_id only when it is non-empty.
     */
    private String spm;

    /**
     * Sent as skip_notify_account only when true; when false, the key is left out of the map
     * rather than sent as false.
     */
    private boolean skipNotifyAccount = false;

    public AddFavorOptParam(String appId, String spm) {
        this.version = "1.0";
        this.appId = appId;
        this.spm = spm;
    }

    public AddFavorOptParam(String appId, String spm, boolean skipNotifyAccount) {
        this.version = "1.0";
        this.appId = appId;
        this.spm = spm;
        this.skipNotifyAccount = skipNotifyAccount;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();

        // page_name, app_name and spm_id are fixed values; only the app id and the two optional
        // fields vary between calls.
        params.put("miniapp_id", appId);

        params.put("page_name", "miniapp_client_container");

        params.put("app_name", "miniapp_client_container");

        if (!TextUtils.isEmpty(spm)) {
            params.put("pre_spm_id", spm);
        }
        params.put("spm_id", "miniapp_page");

        if (skipNotifyAccount) {
            params.put("skip_notify_account", true);
        }

        return params;

    }
}
