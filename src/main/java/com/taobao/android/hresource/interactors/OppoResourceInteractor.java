/*
 * Submits a scene to the oiface service as a small JSON string and reports availability through a
 * JVM system property. The constructor queries the oiface version and stores whether it was
 * non-empty in that property, and works() reads it back. works() therefore stays false until an
 * instance has been built. cancel makes no service call.
 */
package com.taobao.android.hresource.interactors;

import android.text.TextUtils;
import android.util.Log;

import com.oppo.oiface.OifaceManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class OppoResourceInteractor implements ResourceInteractor {
    OppoResourceInteractor(){
        System.setProperty("oppoCPUResource",""+ !TextUtils.isEmpty(getVersion()));
    }

    public String getVersion() {
        Log.d("OppoResource","getVersion");
        return OifaceManager.getInstance().getOifaceversion();
    }
    /**
     * 申请cpu资源
     *
     * @param sceneId scene id
     */
    @Override
    public ErrorCodeMsg submit(int sceneId, String adAppName, String categoryName, String processName, Object... params) {
        long t1 = System.currentTimeMillis();
        // Builds text such as {"sceneId": 3,"apply": 1,"pkg": "video","timestamp": 1000};
        // Locale.US keeps the numbers in ASCII digits.
        String gameinfo = String.format(Locale.US,
                "{\"sceneId\": %d," +
                        "\"apply\": %d," +
                        "\"pkg\": \"%s\"," +
                        "\"timestamp\": %d}",
                sceneId, 1, categoryName, t1);
        try{
            // Every Java platform must support UTF-8, so the ignored exception is not expected
            // here.
            byte[] bytes = gameinfo.getBytes("UTF8");
            gameinfo = new String(bytes,"UTF8");
        }catch (UnsupportedEncodingException ignored){}
        boolean result = OifaceManager.getInstance().updateGameInfo(gameinfo);
        // Code 1 when the service accepted the update, -1 otherwise.
        return result?new ErrorCodeMsg(1):new ErrorCodeMsg(-1);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... params) {
        // Always returns code 2 without contacting the service.
        return new ErrorCodeMsg(2);
    }

    @Override
    public boolean works() {
        try{
            // A missing property falls back to "false", so works() is false before any constructor
            // has run.
            return Boolean.valueOf(System.getProperty("oppoCPUResource","false"));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getName() {
        return "OppoResourceInteractor";
    }
}
