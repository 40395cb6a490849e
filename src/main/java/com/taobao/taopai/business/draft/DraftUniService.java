/*
 * Started service that deletes drafts on request, with its work done inside onStartCommand on the
 * main thread. It reads the JSON string extra "draft_param", takes "biz_scene" and the "drafts"
 * array from it, and passes the drafts as strings to DraftManager.deleteDrafts. It always returns
 * the base class's start result, and onBind returns null, so it cannot be bound.
 */
package com.taobao.taopai.business.draft;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai2.trace.PerformanceTracker;

import java.util.ArrayList;

public class DraftUniService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (as on a sticky restart) carries no action, so there is nothing to do.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The business scene and all action-specific fields come from this one JSON extra.
        JSONObject jsonObject = JSONObject.parseObject(intent.getStringExtra("draft_param"));
        String bizcene = jsonObject.getString("biz_scene");
        // Only the delete action does any work; any other action goes straight to the tracker
        // mark.
        switch (action) {
            case "com.taobao.taopai.service.delete.draft":
                JSONArray drafts = jsonObject.getJSONArray("drafts");
                // A missing "drafts" array deletes nothing and skips the tracker mark.
                if (drafts == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                ArrayList<String> draftStrs = new ArrayList<>();
                // Each array element is read as a string, so non-string ids are converted rather
                // than rejected.
                for (int i = 0; i < drafts.size(); i++) {
                    draftStrs.add(drafts.getString(i));
                }
                DraftManager.deleteDrafts(getApplicationContext(), bizcene, draftStrs);
                break;
        }
        PerformanceTracker.mark("DraftUniService");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
