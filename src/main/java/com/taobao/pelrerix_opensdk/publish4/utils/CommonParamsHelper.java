/*
 * Holds analytics spm values and the launch source as process-wide static state. initFromIntent
 * fills that state from the launching activity's data URI. putSpmParams and putSpmSubParams copy
 * it into a caller's parameter map. isTrial and isNewComer read the recorded source.
 * initFromIntent must run before the other methods, or they see only the initial values.
 */
package com.taobao.pelrerix_opensdk.publish4.utils;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taobao.tblive_opensdk.publish4.guide.TrialGuide;

import java.util.Map;

public class CommonParamsHelper {
    /**
     * Starts empty, so the two put methods add nothing until initFromIntent has run. After that
     * call it is never empty.
     */
    public static String spmUrl = "";
    public static String spmCntTop = "a21171.8904628";
    public static String spmCntSub = "a21171.8904213";
    public static String source = "";

    public static void initFromIntent(FragmentActivity activity){
        if (activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getDataString())) {
            Uri uri = Uri.parse(activity.getIntent().getDataString());
            spmUrl = uri.getQueryParameter("spm");
            source = uri.getQueryParameter("source");
            // A missing source parameter is stored as "" so that isTrial's equals call cannot hit
            // null.
            if(TextUtils.isEmpty(source)){
                source = "";
            }else if(source.equals("Trial")){
                TrialGuide.setTrialBroadcast(activity);
            }
            if (TextUtils.isEmpty(spmUrl)) {
                spmUrl = "a21171.b36618358";
            }
        } else {
            spmUrl = "a21171.b36618358";
            source = "";
        }
    }

    /**
     * This is for the top-level page. With spmUrl "x", the map gets spm-cnt as the top constant
     * and spm-url as "x". Existing keys are overwritten.
     */
    public static void putSpmParams(Map<String,String> map){
        if (!TextUtils.isEmpty(spmUrl)){
            map.put("spm-cnt", spmCntTop);
            map.put("spm-url", spmUrl);
        }
    }

    /**
     * This is for a sub-page. It records the incoming spmUrl as spm-pre and the top page's spm-cnt
     * as spm-url, so the top page appears as the referrer.
     */
    public static void putSpmSubParams(Map<String,String> map){
        if (!TextUtils.isEmpty(spmUrl)){
            map.put("spm-cnt", spmCntSub);
            map.put("spm-pre", spmUrl);
            map.put("spm-url",spmCntTop);
        }
    }

    public static boolean isTrial(){
        return source.equals("Trial");
    }

    /**
     * A newcomer's start: the page was opened from the newbie trial entry (source "Trial"), the
     * only newcomer mark the tree has.
     */
    public static boolean isNewComer(){
        return isTrial();
    }
}
