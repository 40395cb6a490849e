/*
 * Computes a flag from the user's saved beauty, filter and makeup preferences and reports it to a
 * server API as itemNoBeauty. The flag starts true, and any of several saved settings clears it.
 * reportNoBeauty is the only entry point. lastReported is static state shared by all calls, so
 * what gets sent depends on the order of start and non-start calls. At start the flag is sent only
 * when it is true; later calls send it only when it differs from the last value sent.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NoBeautyReporter {
    /**
     * Only whiteness and smoothness pass the name test below, so clarity has no effect on the
     * flag.
     */
    public static String[] beautyKeys = {"whiteness", "smoothness", "clarity"};
    /**
     * Last flag value sent; it starts false, lives as long as the process and is shared by all
     * callers.
     */
    public static boolean lastReported = false;
    public static void reportNoBeauty(Context context, boolean start) {
        boolean isBeauty  = true;
        for (int i = 0; i < beautyKeys.length; ++i) {
            if (beautyKeys[i].equals("whiteness") || beautyKeys[i].equals("smoothness")) {
                // Per-user key with a double underscore after "kb_beauty_id". A missing value
                // reads as -1 and leaves the flag alone; only 1 clears it.
                int status = PreferenceUtils.getInt2(context, "kb_beauty_id__" + beautyKeys[i] + "_" + Login.getUserId(), -1);
                if (status == 1) {
                    isBeauty = false;
                }
            }
        }


        String filterId = PreferenceUtils.getString2(context, "kb_filter_id_" + Login.getUserId());
        // An empty filter id or the one listed id leaves the flag unchanged; any other saved
        // filter clears it.
        if (!TextUtils.isEmpty(filterId) && !filterId.equals("622030")) isBeauty = false ;

        String makeUpId = PreferenceUtils.getString2(context, "kb_makeup_id_" + Login.getUserId());
        // A saved makeup other than the listed id clears the flag only if a file exists at the
        // path built from the local dir and make_up_<id>.
        if (!TextUtils.isEmpty(makeUpId) && !makeUpId.equals("4224002")) {
            String lutLocalPath = FileHelper.getLocalDir(context);
            String localMakeUpPath = FileHelper.getLocalPath(lutLocalPath  + File.separator + "make_up_" + makeUpId);
            File file = new File(localMakeUpPath);
            if (file.exists()) isBeauty = false;
        }

        // When the beauty_no_filter preference is true, it forces the flag back to true whatever
        // the checks above found.
        isBeauty = PreferenceUtils.getBooleanOrDefault(context,"beauty_no_filter" + Login.getUserId(),false) ? true : isBeauty ;
        System.out.println("itemNoBeauty-------->" +  isBeauty);


        // Non-start calls send only on a change. With lastReported false and the flag true, stage
        // 2 is sent with itemNoBeauty 1 and lastReported becomes true; a second identical call
        // sends nothing.
        if (!start && lastReported != isBeauty) {
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.dreamweb.item.no.beauty.report";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;

            Map<String ,String > paramMap = new HashMap<String ,String >();
            paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
            paramMap.put("platformId", "1");
            paramMap.put("stage", start ? "1" : "2");
            paramMap.put("itemNoBeauty", isBeauty ? "1" : "0");

            tbRequest.paramMap = paramMap;

            NetworkRequest networkRequest = new NetworkRequest();
            // The callbacks are empty, so the result is ignored, and lastReported is updated right
            // after sending whether or not the request succeeds.
            networkRequest.sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {

                }

                @Override
                public void onError(TBResponse response) {

                }
            }, tbRequest, true);
            lastReported = isBeauty;
        } else if (start) {
            if (isBeauty) {
                TBRequest tbRequest = new TBRequest();
                tbRequest.apiName = "mtop.taobao.dreamweb.item.no.beauty.report";
                tbRequest.apiVersion = "1.0";
                tbRequest.needLogin = true;
                tbRequest.responseClass = TBResponse.class;

                Map<String ,String > paramMap = new HashMap<String ,String >();
                paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
                paramMap.put("platformId", "1");
                paramMap.put("stage", start ? "1" : "2");
                paramMap.put("itemNoBeauty", isBeauty ? "1" : "0");

                tbRequest.paramMap = paramMap;

                NetworkRequest networkRequest = new NetworkRequest();
                networkRequest.sendRequest(new RequestCallback() {
                    @Override
                    public void onSuccess(TBResponse response) {

                    }

                    @Override
                    public void onError(TBResponse response) {

                    }
                }, tbRequest, true);
                lastReported = isBeauty;
            }
        }
    }
}
