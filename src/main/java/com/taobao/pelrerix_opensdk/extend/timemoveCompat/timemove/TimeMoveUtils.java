/*
 * Fetches the anchor live configuration through AnchorLiveConfigQuerier and caches two server
 * flags in static fields shared by all instances. The instance methods combine those flags with
 * Orange switches to decide which explanation features to show. Until a query succeeds both flags
 * are false, so every method returns false.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQuerier;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.TimeMoveOrangUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class TimeMoveUtils {
    
    public static boolean kandianMobileOpt;
    public static boolean showContentBasedAnchors;
    
    public static void getAnchor(){
        INetworkListener networkListener = new INetworkListener(){
            @Override
            public void onSuccess(int id, NetResponse response, NetBaseOutDo outDo, Object baseOutDo) {
                // Assumes the querier always delivers an AnchorLiveConfigQueryResponse; a null
                // data object leaves the flags unchanged.
                AnchorLiveConfigQueryResponseData data= ((AnchorLiveConfigQueryResponse)outDo).getData();
                if(data != null){
                    TimeMoveUtils.onSuccessCallBack(data);
                }
            }
            
            // Errors are ignored, so the flags keep their previous values.
            @Override
            public void onError(int id, NetResponse response, Object baseOutDo) {
            
            }
            
            @Override
            public void onSystemError(int id, NetResponse response, Object baseOutDo) {
            
            }
        };
        AnchorLiveConfigQuerier mDxGlobalConfigQuerier = new AnchorLiveConfigQuerier(networkListener);
        mDxGlobalConfigQuerier.query(new AnchorLiveConfigQueryRequest());
    }
    
    public static void onSuccessCallBack(AnchorLiveConfigQueryResponseData data){
        kandianMobileOpt = data.kandianMobileOpt;
        showContentBasedAnchors = data.showContentBasedAnchors;
        
        HashMap<String, String> trackParams = new HashMap<>();
        // Tracks the received kandianMobileOpt value on every successful query.
        trackParams.put("result", String.valueOf(kandianMobileOpt));
        UTTracker.sendCustomEventWithLive( "Page_Anchor_Main", 2101, "kandianOptHit",trackParams);
    }
    
    public boolean showTimeMovingInExplanation() {
        // Either the server flag plus its Orange switch, or the nav condition; both paths need
        // kandianMobileOpt to be true.
        return (kandianMobileOpt && TimeMoveOrangUtils.enableKandianMobileOpt()) || showJiangJieNav();
    }
    
    public boolean showContentTimeMove() {
        return kandianMobileOpt && showContentBasedAnchors && TimeMoveOrangUtils.enableTimeMoveContentRecord();
    }
    
    public boolean showJingCaiJiangJie() {
        return kandianMobileOpt && showContentBasedAnchors;
    }
    
    public boolean showJiangJieNav () {
        // The nav needs the server flag, the anchor-only switch, and either the list switch or
        // content recording being available.
        return kandianMobileOpt && TimeMoveOrangUtils.enableShowJiangJieNav()
                && (TimeMoveOrangUtils.enableTimeMoveListInKandian() || showContentTimeMove());
    }
}
