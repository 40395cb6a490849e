package com.taobao.umipublish.extension;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The recorder a publish page opens to shoot or pick media (served through UmiExtensionManager).
 */
public interface IRecordExtension {

    void navToRecord(Context context, String originUrl, int requestCode);

    /** As above, with the result delivered to fragment. */
    void navToRecord(Context context, String originUrl, int requestCode, Fragment fragment);

    /** Drops the recorder's cached media the page names in args. */
    void clearCache(Context context, JSONObject args);

    /** The recorder's result (the intent it answered with) as the page's media data. */
    JSONObject parseIntentResultToJson(Intent data, Map<String, String> urlParams);
}
