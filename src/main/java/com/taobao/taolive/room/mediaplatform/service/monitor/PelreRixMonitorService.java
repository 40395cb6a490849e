/*
 * Turns the app's low-memory local broadcasts into numeric levels and pushes each one to the H5
 * page through notifyMessageCallback. The receiver is built in the constructor, registered with
 * the application's LocalBroadcastManager in onStart and unregistered in onDestroy, so messages
 * flow only between those two calls.
 */
package com.taobao.taolive.room.mediaplatform.service.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.taolive.room.mediaplatform.service.AbsService;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the app's low-memory local broadcast while the service is started and forwards the
 * level to the H5 side as a "PelreRixWVPlugin.Event.Monitor.memory" message.
 */
public class PelreRixMonitorService extends AbsService {
    private static final String TAG = "PelreRixMonitorService";

    private BroadcastReceiver mReceiver;
    /**
     * Last level sent: 0 for an unrecognised value, 1 for HIGH, 2 for DANGEROUS, 3 for CRITICAL.
     */
    private int mCurLevel;

    public PelreRixMonitorService() {
        super();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.taobao.taobao.JAVA_LOW_MEMORY_ACTION")) {
                    String levelExtra = intent.getStringExtra("level");
                    // A missing or empty level extra sends nothing and leaves mCurLevel unchanged.
                    if (!TextUtils.isEmpty(levelExtra)) {
                        if ("HIGH".equals(levelExtra)) {
                            mCurLevel = 1;
                        } else if ("DANGEROUS".equals(levelExtra)) {
                            mCurLevel = 2;
                        } else if ("CRITICAL".equals(levelExtra)) {
                            mCurLevel = 3;
                        } else {
                            // Any other non-empty text, including lowercase forms of the three
                            // names, maps to 0 because the comparisons are case-sensitive.
                            mCurLevel = 0;
                        }
                        JSONObject jsonBody = new JSONObject();
                        try {
                            // The level goes out as a string, so DANGEROUS arrives as
                            // {"level":"2"}.
                            jsonBody.put("level", String.valueOf(mCurLevel));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notifyMessageCallback("PelreRixWVPlugin.Event.Monitor.memory", jsonBody.toString());
                    }
                }
            }
        };
        mCurLevel = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The application context is used so that the same LocalBroadcastManager instance is
        // reached here and in onDestroy.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(TLiveAdapter.getInstance().getApplicationAdapter().getApplication());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.taobao.JAVA_LOW_MEMORY_ACTION");
        lbm.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(TLiveAdapter.getInstance().getApplicationAdapter().getApplication());
        // This must be paired with the registration in onStart, because the anonymous receiver
        // holds a reference to this service.
        lbm.unregisterReceiver(mReceiver);
    }

}
