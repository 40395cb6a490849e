/*
 * Drives the PK network calls for a live room. getPKInfo queries PK details once per pkId, and
 * publishFavorOrCart sends a like or a cart action through one of two APIs. queryPKResult fetches
 * a result URL with a plain HTTP GET on an AsyncTask and reports straight to the same listener.
 * Every outcome therefore arrives on one INetworkListener, told apart by the TYPE_REQUEST_* codes.
 * pkIdMap is the shared state: once an id is queried, it stays blocked until removePkInfoMap
 * clears it.
 */
package com.taobao.taolive.room.business.pk;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PKInfoBusiness extends BaseDetailBusiness {

    /**
     * Request type codes passed to startRequest or to the listener so callbacks can tell the calls
     * apart. Code 3 is used only by the HTTP result fetch.
     */
    public static final int TYPE_REQUEST_PK_INFO = 0;
    public static final int TYPE_REQUEST_PK_FAVOR = 1;
    public static final int TYPE_REQUEST_PK_CART = 2;
    public static final int TYPE_REQUEST_PK_RESULT = 3;

    /**
     * Kept here as well as in the base class, because PKResultRequestTask calls onSuccess and
     * onError on it directly.
     */
    private INetworkListener networkListener;
    /**
     * Last pkId for which getPKInfo actually started a query; skipped ids leave it unchanged.
     */
    private String pkId;
    /**
     * Used as a set of pkIds already queried. The Boolean is always false, and only the keys are
     * read.
     */
    private ConcurrentHashMap<String, Boolean> pkIdMap = new ConcurrentHashMap<>();

    public PKInfoBusiness(INetworkListener networkListener) {
        super(networkListener);
        this.networkListener = networkListener;
    }

    public String getPkId() {
        return pkId;
    }

    /**
     * Frees a pkId so the next getPKInfo for it queries again. Null or empty ids are ignored.
     */
    public void removePkInfoMap(String pkId) {
        if (pkIdMap != null) {
            if (!TextUtils.isEmpty(pkId)) {
                pkIdMap.remove(pkId);
            }
        }
    }

    public void getPKInfo(String pkId) {
        if (TextUtils.isEmpty(pkId)){
            return;
        }
        if (pkIdMap.containsKey(pkId)){
            return;
        }
        // The id is recorded before the request starts. A repeat call then returns early while the
        // first query is in flight, and also after it finishes.
        pkIdMap.put(pkId, false);
        PKInfoRequest request = new PKInfoRequest();
        request.pkId = pkId;
        this.pkId = pkId;
        startRequest(TYPE_REQUEST_PK_INFO, request, PKInfoResponse.class);
    }

    /**
     * Example: a pkType of "1" sends publishCart with TYPE_REQUEST_PK_CART. A value of "0", null
     * or anything else sends publishThumb with TYPE_REQUEST_PK_FAVOR. Both parse into
     * PKFavorCartResponse.
     */
    public void publishFavorOrCart(String pkId, String pkType, String userId, int times, boolean twicePlus) {
        if (TextUtils.isEmpty(pkId)){
            return;
        }
        PKFavorCartRequest request = new PKFavorCartRequest();
        request.id = pkId;
        request.gameType = pkType;
        request.userId = userId;
        request.ifdouble = twicePlus;
        request.playTimes = times;

        if (!TextUtils.isEmpty(pkType) && TextUtils.equals("1", pkType)) {
            request.setApi("mtop.mediaplatform.linklive.publishCart");
            startRequest(TYPE_REQUEST_PK_CART, request, PKFavorCartResponse.class);
        } else {
            request.setApi("mtop.mediaplatform.linklive.publishThumb");
            startRequest(TYPE_REQUEST_PK_FAVOR, request, PKFavorCartResponse.class);
        }
    }

    /**
     * A null or empty url does nothing. Otherwise each call starts a new task, since an AsyncTask
     * instance runs only once.
     */
    public void queryPKResult(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 拉取PK结果
            new PKResultRequestTask().execute(url);
        }
    }

    private class PKResultRequestTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                String urlStr = strings[0];
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connect and read each time out after 3 seconds, so a stalled server ends in the
                // exception branch.
                conn.setConnectTimeout(3 * 1000);
                conn.setReadTimeout(3 * 1000);
                int code = 0;
                code = conn.getResponseCode();

                String log = "PKInfoBusiness doInBackground code " + Integer.toString(code);
                // Any status other than 200 yields an empty string, which onPostExecute reports as
                // an error.
                if (code == 200) {//200是响应成功
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } else {
                    return "";
                }
                if (TextUtils.isEmpty(sb.toString())) {
                    return "";
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text is passed on in place of a body. onPostExecute reports it as
                // an error when it does not parse as a JSON object.
                return e.toString();
            }  finally {
                // Runs on every return path: it closes the reader and drops the connection.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String log = "PKInfoBusiness onPostExecute data " + result;
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(result)) {
                try {
                    // The text is parsed with fastjson and then copied into the org.json
                    // JSONObject that setDataJsonObject takes.
                    com.alibaba.fastjson.JSONObject temp = JSON.parseObject(result);
                    jsonObject = new JSONObject(temp);
                } catch (Exception e) {
                    jsonObject = null;
                }
            }
            // Empty input or any parse failure ends in onError with an empty NetResponse. A parsed
            // object goes to onSuccess under TYPE_REQUEST_PK_RESULT.
            if (jsonObject == null) {
                if (networkListener != null) {
                    NetResponse response = new NetResponse();
                    networkListener.onError(TYPE_REQUEST_PK_RESULT, response, null);
                }
                return;
            }
            if (networkListener != null) {
                NetResponse response = new NetResponse();
                response.setDataJsonObject(jsonObject);
                networkListener.onSuccess(TYPE_REQUEST_PK_RESULT, response, null, null);
            }
        }
    }
}
