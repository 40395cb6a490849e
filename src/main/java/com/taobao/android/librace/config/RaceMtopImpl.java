/*
 * Fetches media configuration and a device score from a remote service through the Mtop SDK and
 * applies the results on the device. mtopGetConfig sends the algorithm config request and then the
 * function config request; each builds a JSON payload whose userInfo comes from buildUserInfo,
 * sends it with the caller's sync flag, and on a success with data passes the extracted JSON text
 * to MediaChainEngine.setAlgConfig. mtopGetMediaDeviceScore instead saves the returned scores in
 * SharedPreferences with a one-day expiry. The static appKey, appVersion and userId are shared by
 * all three requests and are refreshed from the Mtop instance whenever d() is true.
 */
package com.taobao.android.librace.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.Orange;
import com.taobao.android.librace.util.DeviceUtils;
import com.taobao.android.librace.util.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class RaceMtopImpl {
   /**
    * These three fields are shared by all requests; they keep their initial values until
    * buildUserInfo or mtopGetMediaDeviceScore overwrites them from the Mtop instance, after which
    * the last values read stay in place.
    */
   private static String appKey = "YOUR_APP_KEY";
   private static String appVersion = "4.52.0";
   private static String userId = "";

   @Keep
   public static void mtopGetConfig(final Context context,final boolean sync){
       // The two requests are sent one after another with the same sync flag; neither uses the
       // other's result, and each checks the Mtop instance on its own.
       mtopGetMediaAlgConfig(context,sync);
       mtopGetMediaFunctionConfig(context,sync);
   }

   @Keep
   public static void mtopGetMediaAlgConfig(final Context context,final boolean sync){
      Mtop mtop = Mtop.a((String) null);
         // If Mtop.a(null) gives null or d() returns false, the method logs and returns before
         // building anything, so no request is sent and setAlgConfig is not called.
         if (mtop == null || !mtop.d()) {
            Log.e("RaceMtopImpl", "mtopSdk is not init");
                 return;
         }
            RaceMtopRequest mtopRequest = new RaceMtopRequest();
            mtopRequest.apiName = "mtop.com.taobao.artccrc.service.getMediaSdkConfig";
            mtopRequest.apiVersion = "1.0";
            mtopRequest.needLogin = true;
            mtopRequest.responseClass = RaceMtopResponse.class;
            JSONObject payload = new JSONObject();
          payload.put("api","mediaSdkConfigReq");
          // msgId is the current time in milliseconds written as a decimal string.
          payload.put("msgId",String.valueOf(System.currentTimeMillis()));
          payload.put("serviceName","taobao_live");
          JSONObject data = new JSONObject();
          // Calling buildUserInfo here also refreshes the shared static appKey, appVersion and
          // userId as a side effect.
          data.put("userInfo",buildUserInfo(context));
          payload.put("data",data);
         StringBuilder sb = new StringBuilder();
              sb.append("mtopGetMediaSdk");
            sb.append(sync ? " Sync " : " Async ");
            sb.append("request: ");
            sb.append(payload.toString());
            Map<String, String> paramMap = new HashMap<>();
            // The whole payload travels as one JSON string under the single parameter key
            // "request", not as separate parameters.
            paramMap.put("request", payload.toString());
            mtopRequest.paramMap = paramMap;
          // Any Throwable thrown out of sendRequest is caught and dropped, so the caller gets no
          // error signal.
          try {
              new RaceMtopNetworkRequest().sendRequest(new RaceMtopCallback(){
                  @Override
                  public void onSuccess(RaceMtopResponse response) {
                      StringBuilder sbResp = new StringBuilder();
                      sbResp.append("getMediasdk algorithm config ");
                      sbResp.append("onSuccess ,");
                      sbResp.append("isSync: ");
                      sbResp.append(sync);
                      sbResp.append(" ,httpCode: ");
                      sbResp.append(response.httpCode);
                      sbResp.append(" ,retCode: ");
                      sbResp.append(response.errorCode);
                      sbResp.append(" ,retMsg: ");
                      sbResp.append(response.errorMsg);
                      sbResp.append(" ,data: ");
                      sbResp.append(response.data != null ? response.data.toString() : "");
                      if(response != null && response.data != null){
                          // raceConfig starts as "{}", so a missing result, data or race object,
                          // or an exception while reading them, still hands an empty JSON object
                          // to setAlgConfig. Example: data {"result":{"data":{"race":{"k":1}}}}
                          // gives {"k":1}, while {"result":{}} gives {}.
                          String raceConfig = "{}";
                          try{
                              // getJSONObject returns null for an absent key, which the nested
                              // checks stop on; anything thrown while reading falls to the catch
                              // below.
                              JSONObject result = response.data.getJSONObject("result");
                              if(result != null){
                                  JSONObject innerData = result.getJSONObject("data");
                                  if(innerData != null){
                                      JSONObject race = innerData.getJSONObject("race");
                                      if(race != null){
                                          raceConfig = race.toString();
                                      }
                                  }
                              }
                          }catch(Throwable ignore){
                          }
                          if(raceConfig != null){
                              String log =  "mediaChainEngine setAlgConfig: " + raceConfig;
                              // setAlgConfig runs on every success that carries data, including
                              // with "{}" when no race object was found; a success without data
                              // calls nothing.
                              MediaChainEngine.setAlgConfig(raceConfig);
                          }
                      }
                  }
                  // A failure only builds a description string; a null response returns at once,
                  // and no config is passed to the engine on this path.
                  @Override
                  public void onFailure(RaceMtopResponse response) {
                      if(response == null){
                          return;
                      }
                      StringBuilder sbResp = new StringBuilder();
                      sbResp.append("getMediasdk algorithm config ");
                      sbResp.append("onError ,");
                      sbResp.append("isSync: ");
                      sbResp.append(sync);
                      sbResp.append(" ,httpCode: ");
                      sbResp.append(response.httpCode);
                      sbResp.append(" ,errorCode: ");
                      sbResp.append(response.errorCode);
                      sbResp.append(" ,errorMsg: ");
                      sbResp.append(response.errorMsg);
                      sbResp.append(" ,data: ");
                      sbResp.append(response.data != null ? response.data.toString() : "");
                  }
              },mtopRequest, true, sync);
          }catch (Throwable ignore){
          }
   }

   @Keep
   public static void mtopGetMediaFunctionConfig(final Context context,final boolean sync){
          Mtop mtop = Mtop.a((String) null);
            if (mtop == null || !mtop.d()) {
               Log.e("RaceMtopImpl", "mtopSdk is not init");
                return;
            }
               RaceMtopRequest mtopRequest = new RaceMtopRequest();
               // Same flow as the algorithm request, with a different API name and payload api
               // value.
               mtopRequest.apiName = "mtop.com.taobao.artccrc.service.getMediaFunctionConfig";
               mtopRequest.apiVersion = "1.0";
               mtopRequest.needLogin = true;
               mtopRequest.responseClass = RaceMtopResponse.class;
               JSONObject payload = new JSONObject();
             payload.put("api","mediaFunctionReq");
             payload.put("msgId",String.valueOf(System.currentTimeMillis()));
             payload.put("serviceName","taobao_live");
             JSONObject data = new JSONObject();
             data.put("userInfo",buildUserInfo(context));
             payload.put("data",data);
            StringBuilder sb = new StringBuilder();
                 sb.append("mtopGetMediaFunctionConfig");
               sb.append(sync ? " Sync " : " Async ");
               sb.append("request: ");
               sb.append(payload.toString());
               Map<String, String> paramMap = new HashMap<>();
               paramMap.put("request", payload.toString());
               mtopRequest.paramMap = paramMap;
             try {
                 new RaceMtopNetworkRequest().sendRequest(new RaceMtopCallback(){
                     @Override
                     public void onSuccess(RaceMtopResponse response) {
                         StringBuilder sbResp = new StringBuilder();
                         sbResp.append("getMediasdk mediaFunction config ");
                         sbResp.append("onSuccess ,");
                         sbResp.append("isSync: ");
                         sbResp.append(sync);
                         sbResp.append(" ,httpCode: ");
                         sbResp.append(response.httpCode);
                         sbResp.append(" ,retCode: ");
                         sbResp.append(response.errorCode);
                         sbResp.append(" ,retMsg: ");
                         sbResp.append(response.errorMsg);
                         sbResp.append(" ,data: ");
                         sbResp.append(response.data != null ? response.data.toString() : "");
                         if(response != null && response.data != null){
                             String mediaFunctionConfig = "{}";
                             try{
                                 JSONObject result = response.data.getJSONObject("result");
                                 if(result != null){
                                     JSONObject innerData = result.getJSONObject("data");
                                     if(innerData != null){
                                         // Reads result.data.functionConfig, falling back to "{}"
                                         // the same way, and passes it to the same setAlgConfig
                                         // call as the algorithm request, so both responses feed
                                         // one engine entry point.
                                         JSONObject race = innerData.getJSONObject("functionConfig");
                                         if(race != null){
                                             mediaFunctionConfig = race.toString();
                                         }
                                     }
                                 }
                             }catch(Throwable ignore){
                             }
                             if(mediaFunctionConfig != null){
                                 String log =  "mediaChainEngine setAlgConfig: " + mediaFunctionConfig;
                                 MediaChainEngine.setAlgConfig(mediaFunctionConfig);
                             }
                         }
                     }

                     // A null response is ignored; otherwise only a description is built and
                     // nothing is applied.
                     @Override
                     public void onFailure(RaceMtopResponse response) {
                         if(response == null){
                             return;
                         }
                         StringBuilder sbResp = new StringBuilder();
                         sbResp.append("getMediasdk mediaFunction config ");
                         sbResp.append("onError ,");
                         sbResp.append("isSync: ");
                         sbResp.append(sync);
                         sbResp.append(" ,httpCode: ");
                         sbResp.append(response.httpCode);
                         sbResp.append(" ,errorCode: ");
                         sbResp.append(response.errorCode);
                         sbResp.append(" ,errorMsg: ");
                         sbResp.append(response.errorMsg);
                         sbResp.append(" ,data: ");
                         sbResp.append(response.data != null ? response.data.toString() : "");
                     }
                 },mtopRequest, true, sync);
             }catch (Throwable ignore){
             }
   }

   @Keep
   public static void mtopGetMediaDeviceScore(final Context context,final boolean sync){
       // A null context returns at once, before the Mtop check, because the preferences editor is
       // obtained from it.
       if(context == null){
           return;
       }
       // The editor is obtained before the request and captured by the success callback, which
       // fills and applies it later.
       SharedPreferences.Editor editor = SharedPrefsHelper.getPrefsEditor(context);
        Mtop mtop = Mtop.a((String) null);
        if (mtop == null || !mtop.d()) {
            Log.e("RaceMtopImpl", "mtopSdk is not init");
            return;
        }
         // This request builds its own userInfo without calling buildUserInfo, so the shared
         // fields are refreshed here from the Mtop instance instead.
         userId = mtop.h();
         appKey = mtop.b().j;
         appVersion = mtop.b().o;
         RaceMtopRequest mtopRequest = new RaceMtopRequest();
         mtopRequest.apiName = "mtop.com.taobao.artccrc.service.getMediaDeviceScore";
         mtopRequest.apiVersion = "1.0";
         mtopRequest.needLogin = true;
         mtopRequest.responseClass = RaceMtopResponse.class;
         JSONObject payload = new JSONObject();
         payload.put("api","mediaDeviceScoreReq");
         payload.put("msgId",String.valueOf(System.currentTimeMillis()));
         payload.put("serviceName","taobao_live");
         JSONObject data = new JSONObject();
         // Unlike buildUserInfo, this userInfo adds Build.BRAND and has no network type, os,
         // osVersion or level fields.
         JSONObject userInfo = new JSONObject();
         userInfo.put("appkey",appKey);
         userInfo.put("userId",userId);
         // A null or empty appVersion is sent as "4.52.0" instead.
         userInfo.put("appVersion",appVersion == null || appVersion.equals("") ? "4.52.0" : appVersion);
         userInfo.put("platform","android");
         userInfo.put("cpuName",DeviceUtils.getCpuName());
         userInfo.put("brand", Build.BRAND);
         userInfo.put("model",Build.MODEL);
         userInfo.put("mediaSdkVersion","1.0.0");
         data.put("userInfo",userInfo);
         payload.put("data",data);
        StringBuilder sb = new StringBuilder();
             sb.append("mtopGetMediaScore");
           sb.append(sync ? " Sync " : " Async ");
           sb.append("request: ");
           sb.append(payload.toString());
           Map<String, String> paramMap = new HashMap<>();
           paramMap.put("request", payload.toString());
           mtopRequest.paramMap = paramMap;
         try {
             new RaceMtopNetworkRequest().sendRequest(new RaceMtopCallback(){
                 @Override
                 public void onSuccess(RaceMtopResponse response) {
                     StringBuilder sbResp = new StringBuilder();
                     sbResp.append("getMediasdk deviceScore config ");
                     sbResp.append("onSuccess ,");
                     sbResp.append("isSync: ");
                     sbResp.append(sync);
                     sbResp.append(" ,httpCode: ");
                     sbResp.append(response.httpCode);
                     sbResp.append(" ,retCode: ");
                     sbResp.append(response.errorCode);
                     sbResp.append(" ,retMsg: ");
                     sbResp.append(response.errorMsg);
                     sbResp.append(" ,data: ");
                     sbResp.append(response.data != null ? response.data.toString() : "");
                     // Nothing is applied unless result.data.deviceScore is an object; a missing
                     // level or an exception while reading leaves the stored scores untouched.
                     if(response != null && response.data != null){
                         try{
                             JSONObject result = response.data.getJSONObject("result");
                             if(result != null){
                                 JSONObject innerData = result.getJSONObject("data");
                                 if(innerData != null){
                                     JSONObject deviceScore = innerData.getJSONObject("deviceScore");
                                     if(deviceScore != null){
                                         // Only the four listed keys are copied, each only if
                                         // present and read as an int by getIntValue; keys the
                                         // response lacks keep whatever the preferences already
                                         // held.
                                         String keys[] = new String[]{"score", "cpuScore", "gpuScore", "npuScore"};
                                         for(String key: keys){
                                             if(deviceScore.containsKey(key)){
                                                 editor.putInt(key, deviceScore.getIntValue(key));
                                             }
                                         }
                                         // 86400000 ms is 24 hours, so the stored expiry is one
                                         // day after this response arrives; the timestamp and the
                                         // fixed source tag are written even when none of the four
                                         // keys was present.
                                         editor.putLong("expireTimeStamp", System.currentTimeMillis() + 86400000);
                                         editor.putString("deviceScoreSrc","ARTCweb");
                                         // apply updates the in-memory preferences at once and
                                         // writes to disk in the background.
                                         editor.apply();
                                     }
                                 }
                             }
                         }catch(Throwable ignore){
                         }
                     }
                 }

                 // Failures are not recorded in the preferences, so earlier scores and their
                 // expiry stay as they were.
                 @Override
                 public void onFailure(RaceMtopResponse response) {
                     if(response == null){
                         return;
                     }
                     StringBuilder sbResp = new StringBuilder();
                     sbResp.append("getMediasdk deviceScore onError ,");
                     sbResp.append("isSync: ");
                     sbResp.append(sync);
                     sbResp.append(" ,httpCode: ");
                     sbResp.append(response.httpCode);
                     sbResp.append(" ,errorCode: ");
                     sbResp.append(response.errorCode);
                     sbResp.append(" ,errorMsg: ");
                     sbResp.append(response.errorMsg);
                     sbResp.append(" ,data: ");
                     sbResp.append(response.data != null ? response.data.toString() : "");
                 }
             },mtopRequest, true, sync);
         }catch (Throwable ignore){
         }
          }

   /**
    * Builds the userInfo shared by the algorithm and function requests. If the Mtop instance is
    * null or d() is false it only logs and carries on, so the static fields keep their previous
    * values.
    */
   private static JSONObject buildUserInfo(Context context) {
       Mtop mtop = Mtop.a((String) null);
       if (mtop != null && mtop.d()) {
           userId = mtop.h();
           appKey = mtop.b().j;
           appVersion = mtop.b().o;
       } else {
           Log.e("RaceMtopImpl", "mtopSdk is not init");
       }
       int cpuScore = 0;
       int gpuScore = 0;
       int npuScore = 0;
       int deviceScore;
       // If the rollback config is exactly the empty string, only the single score from
       // getDeviceScoreInt is used and the cpu, gpu and npu scores stay 0; any other value,
       // including null, takes the map path with all four scores.
       if ("".equals(Orange.getConfig(
               "deviceutil_interface_rollback"))) {
           deviceScore = getDeviceScoreInt();
       } else {
           HashMap<String, Float> scoreMap = DeviceUtils.getDeviceScoreNew(context);
           deviceScore = getScoreFromMap(scoreMap, "score");
           cpuScore = getScoreFromMap(scoreMap, "cpuScore");
           gpuScore = getScoreFromMap(scoreMap, "gpuScore");
           npuScore = getScoreFromMap(scoreMap, "npuScore");
       }
       JSONObject userInfo = new JSONObject();
       userInfo.put("appkey",appKey);
       userInfo.put("networkType",DeviceUtils.getNetworkType(context));
       userInfo.put("userId",userId);
       userInfo.put("model", Build.MODEL);
       userInfo.put("cpuName",DeviceUtils.getCpuName());
       // Groups the score into levels of 20 by integer division: 1 to 20 give l1, 45 gives
       // (44/20)+1 = l3, 100 gives l5, and 0 gives (-1/20)+1 = l1 because Java division truncates
       // toward zero. A score of 101 gives l6.
       userInfo.put("performaceLevel","l"+((deviceScore - 1)/20+1));
       // add cpuScore, gpuScore, npuScore
       if(cpuScore > 0){
           // The part levels use the same steps of 20, e.g. cpuScore 61 gives (60/20)+1 = c4, but
           // each is added only for a positive score, so the rollback path omits all three.
           userInfo.put("cpuLevel","c"+(((cpuScore-1)/20)+1));
       }
       if(gpuScore > 0){
           userInfo.put("gpuLevel","g"+(((gpuScore-1)/20)+1));
       }
       if(npuScore > 0){
           userInfo.put("npuLevel","n"+(((npuScore-1)/20)+1));
       }
       userInfo.put("platform","android");
       userInfo.put("os","android");
       userInfo.put("osVersion", Build.VERSION.RELEASE);
       // Same fallback to "4.52.0" as the device score request when appVersion is null or empty.
       userInfo.put("appVersion",appVersion == null || appVersion.equals("") ? "4.52.0" : appVersion);
       userInfo.put("mediaSdkVersion","1.0.0");
       return userInfo;
   }

    /**
     * Passes null to DeviceUtils.getDeviceScore and truncates the result to int; a
     * NullPointerException from that call gives 0, which buildUserInfo reports as l1.
     */
    private static int getDeviceScoreInt() {
        try {
             return (int) DeviceUtils.getDeviceScore(null);
        }catch(NullPointerException e){
            return 0;
        }
    }

    /**
     * Truncates toward zero, e.g. 87.9 gives 87; a key that is absent or maps to null gives 0,
     * which for the cpu, gpu and npu scores drops the level field and for score gives l1.
     */
    private static int getScoreFromMap(HashMap<String, Float> map, String key) {
        Float strValue = map.get(key);
        if (strValue != null) {
            return strValue.intValue();
        }
        return 0;
    }
}
