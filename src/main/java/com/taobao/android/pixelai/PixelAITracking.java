/*
 * Reports algorithm log records through PixAICommit, always under group "race" and version "token"
 * with an empty scene name. Commit sends an error record only for type 2, with the api text under
 * "errorinfo". CommitTimeByName sends a timing record for type 3 or 4, carrying the given model,
 * device and name. Any other type sends nothing and logs an error.
 */
package com.taobao.android.pixelai;

import android.support.annotation.Keep;
import android.util.Log;

import com.taobao.vpm.module.AlgLogParams;
import com.taobao.vpm.pixai.PixAICommit;

import java.util.HashMap;
import java.util.Map;

public class PixelAITracking {
    @Keep
    public static void Commit(int type, String api){
        PixAICommit pc = new PixAICommit();
        final String sceneName = "";
        final String algGroup = "race";
        final String algVersion = "token";

        final String algModel = "";
        final int modelType = 0;
        final int inferenceNum = 0;
        final long modelDuration = 0;
        final long imageDuration = 0;
        final String algDeviceInfo = "";
        AlgLogParams logParams = new AlgLogParams(algModel, algDeviceInfo, modelType, inferenceNum,
                imageDuration, modelDuration, "");
        Map<String, String> userInfo = new HashMap<String, String>();
        switch (type) {
            case 2:
                userInfo.put("errorinfo", api);
                pc.algLogCommit(sceneName, algGroup, algVersion, logParams, userInfo);
                break;
            default:
                Log.e("PixelAITracking", "Commit failed");
                break;
        }
    }

    @Keep
    public static void CommitTimeByName(int type, String name, long duration, String model, String device){
        PixAICommit pc = new PixAICommit();
        final String sceneName = "";
        final String algGroup = "race";
        final String algVersion = "token";

        final String algModel = model;
        final int modelType = 0;
        final int inferenceNum = 0;
        final long modelDuration = 0;
        final long imageDuration = 0;
        final String algDeviceInfo = device;
        // Type 3 uses this object, which puts duration in the slot that Commit fills with
        // modelDuration, leaving the imageDuration slot at 0.
        AlgLogParams logParams = new AlgLogParams(algModel, algDeviceInfo, modelType, inferenceNum,
                imageDuration, duration, name);
        // Stays empty for timing records; only Commit adds an entry.
        Map<String, String> userInfo = new HashMap<String, String>();
        switch (type) {
            case 3:
                pc.algLogCommit(sceneName, algGroup, algVersion, logParams, userInfo);
                break;
            case 4:
                // Type 4 builds a new params object with duration in the imageDuration slot
                // instead, and modelDuration stays 0.
                pc.algLogCommit(sceneName, algGroup, algVersion, new AlgLogParams(algModel, algDeviceInfo,
                        modelType, inferenceNum, duration, modelDuration, name), userInfo);
                break;
            default:
                Log.e("PixelAITracking", "Commit failed");
                break;
        }
    }
}
