/*
 * Serves canned API responses from JSON asset files in the zy_mock folder. On an instance's first
 * readMockData call, every file in that folder is read. Each file is stored in a map shared by all
 * instances, keyed by its "api" value joined to its "v" value. The matching text is then parsed
 * into the requested class and wrapped in a NetResult with code 200 and description SUCCESS.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.zhouyi.databinding.support.model.BaseModelSupport;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MockModelSupport extends BaseModelSupport {
    private final static String TAG = MockModelSupport.class.getSimpleName();

    /**
     * The map is static and shared, but isMockDataInit is per instance. Each new instance
     * therefore reloads the folder on first use and overwrites entries with the same keys.
     */
    private static Map<String,Object> mockDatas = new HashMap<>();
    private boolean isMockDataInit;

    private static void initMockData() {
        try {
            String files[] = AppUtil.getApplication().getAssets().list("zy_mock");
            for(int i=0; i<files.length; i++){
                String resouceName = "zy_mock/" + files[i];
                createMockData(resouceName);
            }
        }catch(IOException ex){
            Log.e(TAG, "load mock data failed!", ex);
        }
    }


    protected static void createMockData(String resourceName){
        String json = FileUtil.readAsset(resourceName);

        JSONObject jo =  JSON.parseObject(json);
        String apiName = (String )jo.get("api");
        String version = (String )jo.get("v");
        // The key is plain concatenation. For example, api "a.b" with v "1.0" gives "a.b1.0",
        // which readMockData rebuilds the same way.
        mockDatas.put(apiName+version, json);
    }



    /**
     * The lock is on this instance, so it serializes loading and lookups only within one object.
     */
    protected synchronized NetResult readMockData(String apiName, String version, Class out) {
        if(!isMockDataInit){
            initMockData();
            isMockDataInit = true;
        }

        String apiData = (String)mockDatas.get(apiName+version);
        NetResult netResult =  new NetResult();

        netResult.setData(JSON.parseObject(apiData,out));

        netResult.setResponseCode(200);
        netResult.setErrDescription("SUCCESS");
        return  netResult;
    }
}
