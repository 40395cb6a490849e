/*
 * Decides from stored per-user settings and the cache whether the stream runs without beauty
 * effects, and reports that flag to a backend API. A stored whiteness or smoothness value of 1
 * clears the flag. So does a stored filter id other than "622030", or a makeup id other than
 * "4224002" whose unpacked folder exists. The beauty_no_filter preference sets the flag again. At
 * start, only a true result is sent; later calls send only when the result differs from
 * lastItemNoBeauty.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ItemNoBeautyBCTAGManager {
    /**
     * Last value sent, shared across calls. It starts false, so a non-start call that computes
     * false sends nothing.
     */
    public static boolean lastItemNoBeauty = false;
    /**
     * Only the first two entries are checked in BeautyTagChange; "clarity" never changes the
     * result.
     */
    public static String[] beautyTid = new String[]{
            "whiteness", "smoothness", "clarity"
    };

    public static void BeautyTagChange(Context context, boolean isStart) {
        boolean itemNoBeauty = true;
        for (int i = 0; i < beautyTid.length; i++) {
            if (beautyTid[i].equals("whiteness") || beautyTid[i].equals("smoothness")) {
                // An unset value reads as -1, so only a stored 1 counts.
                if (SharedPreferencesHelper.getInt(context, "kb_beauty_id__" + beautyTid[i] + "_" + Login.getUserId(), -1) == 1) {
                    itemNoBeauty = false;
                }
            }
        }

        String filter = SharedPreferencesHelper.getString(context, "kb_filter_id_" + Login.getUserId());
        if (!TextUtils.isEmpty(filter) && !filter.equals("622030")) {
            itemNoBeauty = false;
        }

        String makeUp = SharedPreferencesHelper.getString(context, "kb_makeup_id_" + Login.getUserId());
        if(!TextUtils.isEmpty(makeUp) && !makeUp.equals("4224002") ) {
            // A makeup id counts only when its unpacked folder exists in the cache.
            String maketUpContent = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(context) + File.separator + "make_up_" + makeUp);
            if (new File(maketUpContent).exists()) {
                itemNoBeauty = false;
            }
        }

        // Checked last, so when true it overrides every earlier check.
        boolean itemNoFilterBeauty = SharedPreferencesHelper.getBoolean(context, "beauty_no_filter" + Login.getUserId(), false);
        if (itemNoFilterBeauty) {
            itemNoBeauty = true;
        }
        System.out.println("itemNoBeauty-------->" + itemNoBeauty);

        // The start case sends only a true flag, with stage "1". After a start that computes
        // false, lastItemNoBeauty keeps its previous value.
        if (isStart) {
            if (itemNoBeauty){
                TBRequest request = new TBRequest();
                request.apiName = "mtop.taobao.dreamweb.item.no.beauty.report";
                request.apiVersion = "1.0";
                request.needLogin = true;
                request.responseClass = TBResponse.class;
                Map<String, String> params = new HashMap<>();
                params.put("liveId", LiveDataManager.getInstance().getLiveId());
                params.put("platformId", "1");
                params.put("stage", isStart ? "1" : "2");
                params.put("itemNoBeauty", itemNoBeauty ? "1" : "0");
                request.paramMap = params;
                new NetworkRequest().sendRequest(new ITBNetworkListener() {
                    @Override
                    public void onSuccess(TBResponse response) {
                    }

                    @Override
                    public void onError(TBResponse response) {

                    }
                }, request, true);
                lastItemNoBeauty = itemNoBeauty;
            }
        } else {
            // Sends stage "2" when the result changed. For example, last true and now false sends
            // itemNoBeauty "0" and stores false. The stored value is updated right after sending,
            // whatever the response.
            if (lastItemNoBeauty != itemNoBeauty) {
                TBRequest request = new TBRequest();
                request.apiName = "mtop.taobao.dreamweb.item.no.beauty.report";
                request.apiVersion = "1.0";
                request.needLogin = true;
                request.responseClass = TBResponse.class;
                Map<String, String> params = new HashMap<>();
                params.put("liveId", LiveDataManager.getInstance().getLiveId());
                params.put("platformId", "1");
                params.put("stage", isStart ? "1" : "2");
                params.put("itemNoBeauty", itemNoBeauty ? "1" : "0");
                request.paramMap = params;
                new NetworkRequest().sendRequest(new ITBNetworkListener() {
                    @Override
                    public void onSuccess(TBResponse response) {
                    }

                    @Override
                    public void onError(TBResponse response) {

                    }
                }, request, true);
                lastItemNoBeauty = itemNoBeauty;
            }
        }


    }
}
