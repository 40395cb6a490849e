/*
 * Fetches the list of expression packages, or one package's detail, by posting form-encoded
 * parameters to a gateway chosen by the environment type. Each request is authenticated by a sign
 * key and token stored for the account's lid. The static loaders build a fresh instance for each
 * call, fill in the parameters and hand them to postHttpsJdyRequest. When the credentials are
 * missing, or the response carries error code 5004, retry refreshes the token through the
 * per-token-type lock shared with other instances, and the request is sent again. Failures inside
 * the request come back as a returned string instead of an exception.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.custom.IExpressionPkgCustomizer;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.datasdk.ext.wx.utils.WxConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class JdyManager {

    /**
     * Client names that may be sent as the sdkClientName parameter; getClientName falls back to
     * SHOU_TAO when no customizer is registered.
     */
    public static final class CLIENT_NAME{
        public static final String FEI_ZHU = "FeiZhu";
        public static final String SHOU_TAO = "ShouTao";
        public static final String QIAN_NIU = "QianNiu";
        public static final String ZHONG_WEN_ZHAN = "ZhongWenZhan";
        public static final String CUN_TAO = "CunTao";
        public static final String SU_MAI_TONG = "SuMaiTong";
        public static final String GUO_JI_ZHAN = "GuoJiZhan";
        public static final String TIAN_MAO = "TianMao";
        public static final String WANG_WANG = "WangWang";
    }

    public static class DontSupportJdyExpressionAppIdException extends IllegalArgumentException{
        public DontSupportJdyExpressionAppIdException(String s) {
            super(s);
        }
    }
    private String TAG = "JdyProtocalLayerManager";

    /**
     * Request path appended to the gateway base; both static loaders send it.
     */
    public static final String GET_EMOTICON = "multi.resource.emoticon.query";

    public static final String PARAM_EMOTICON_PACKAGE_ID = "id";
    public static final String PARAM_SCENE = "scene";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_START_GMT_CREATE = "start_gmt_create";
    public static final String PARAM_EMOTICON_SETTING = "emoticon_setting";
    public static final String PARAM_SORT_INDEX = "sort_index";
    public static final String PARAM_VISIBLE = "visible";

    public static final String PARAM_CLIENT_NAME = "sdkClientName";

    /**
     * Gateway base URLs end with a slash because the request path is appended to them directly.
     */
    public static final String PRE_DOMAIN = "http://pre-gateway.example/gw/wwjs/";

    public static final String TEST_DOMAIN = "http://daily-gateway.example/gw/wwjs/";

    public static final String ONLINE_DOMAIN = "https://gateway.example/gw/wwjs/";
    private static final String GET = "GET";
    private static final String POST = "POST";
    private Account mAccount;
    /**
     * Set by the first retry, so each instance refreshes the token at most once; because the
     * loaders create a new instance per call, each load gets one refresh.
     */
    private boolean isRetry;
    /**
     * The same object for every instance, taken from the per-type registry, so concurrent requests
     * share one token refresh.
     */
    private WXGetWebTokenLock mLock;
    /**
     * Holds the latest result string, which is also what postHttpsJdyRequest returns.
     */
    private String responseInfo;

    /**
     * The null check always passes on a new instance, so each instance gets the registry's
     * signToken lock.
     */
    public JdyManager(Account account) {
        this.mAccount = account;
        if (null == mLock) {
            mLock = WXGetWebTokenLock.getWXGetWebTokenLock(WxConstant.WXAppTokenType.signToken);
        }
    }

    private static final String paramAnd = "&";
    private static final String paramStart = "?";

    /**
     * Requests the package list in the config scene and returns the raw response or failure text
     * unchanged.
     */
    public static String loadExpressionPackages(Account account, String startGmtCreate) {

        JdyManager jdyManager = new JdyManager(account);

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_SCENE, "config");
        params.put(PARAM_PLATFORM, "Android");
        // An empty or null start time is sent as "0", so a null startGmtCreate gives
        // start_gmt_create=0.
        params.put(PARAM_START_GMT_CREATE, (TextUtils.isEmpty(startGmtCreate) ? "0" : startGmtCreate));
        params.put(PARAM_CLIENT_NAME, getClientName());

        String returnInfo = jdyManager.postHttpsJdyRequest(GET_EMOTICON, params);
        MessageLog.d("jdy", returnInfo);

        return returnInfo;
    }

    /**
     * Requests one package's detail in the detail scene, passing pkgId as the id parameter.
     */
    public static String loadExpressionPackageDetail(Account account, String pkgId) {

        JdyManager jdyManager = new JdyManager(account);

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_SCENE, "detail");
        params.put(PARAM_PLATFORM, "Android");
        params.put(PARAM_EMOTICON_PACKAGE_ID, pkgId);
        params.put(PARAM_CLIENT_NAME, getClientName());

        String returnInfo = jdyManager.postHttpsJdyRequest(GET_EMOTICON, params);
        MessageLog.d("jdy", returnInfo);

        return returnInfo;
    }
    /**
     * Picks the URL from Env.getType, attaches the credentials as headers, writes params as the
     * form body and returns the response text. An environment type other than 0, 1 or 2 leaves
     * requestUrl null, so new URL throws and the generic handler returns an ">> Exception:"
     * string.
     */
    public String postHttpsJdyRequest(String req, Map<String,String> params) {

        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection httpURLConnection = null;
        String requestUrl = null;

        // environment types 0 and 1 both use the online gateway, 2 uses the test gateway
        if (Env.getType() == 1) {
            requestUrl = ONLINE_DOMAIN + req;
        } else if (Env.getType() == 0) {
            requestUrl = ONLINE_DOMAIN + req;
        } else if (Env.getType() == 2) {
            requestUrl = TEST_DOMAIN + req;
        }

        String signKey = null;
        String token = null;
        // A usable result is a two-element array holding the sign key, then the token; anything
        // else leaves both null and takes the retry path.
        String[] signKeyTokenPair = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount.getLid());


        if (signKeyTokenPair != null && signKeyTokenPair.length == 2) {
            signKey = signKeyTokenPair[0];
            token = signKeyTokenPair[1];
        }
        // A missing credential triggers one refresh and a recursive call. On the second pass
        // isRetry is set, so retry returns false and the fixed text is returned instead of
        // recursing again.
        if (TextUtils.isEmpty(signKey) || TextUtils.isEmpty(token)) {
            if (retry(requestUrl)) {
                return postHttpsJdyRequest(req,params);
            } else {
                responseInfo = "have retried , still error";
                return responseInfo;
            }
        }

        try {
            URL url = new URL(requestUrl);
            long befor = System.currentTimeMillis();
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only connections to the online gateway get the static hostname verifier.
            if (requestUrl != null && requestUrl.startsWith(ONLINE_DOMAIN)) {
                if (httpURLConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(hostnameVerifier);
                }
            }

            if (httpURLConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) httpURLConnection;
                // Null key and trust managers make init use the installed defaults.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, null, new SecureRandom());
                SSLSocketFactory ssf = sslContext.getSocketFactory();

                // the custom socket factory is only used when the config switch is on
                String ignoreHttpsCheck = ConfigCenterManager.getBusinessConfig("ignorehttpscheck", "false");
                if (TextUtils.equals("true", ignoreHttpsCheck)) {
                    httpsConn.setSSLSocketFactory(ssf);
                }
            }
            // Thirty-second connect and read limits; a timeout is caught by the
            // SocketTimeoutException handler below.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            // Output must be enabled before getOutputStream can be used to write the form body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod(POST);
            httpURLConnection.setRequestProperty(ACCEPT_CHARSET, "utf-8");
            httpURLConnection.setRequestProperty(CONTENT_TYPE, type);

            httpURLConnection.setRequestProperty(NICK, URLEncoder.encode(mAccount.getLid(),"UTF-8"));//lid
            httpURLConnection.setRequestProperty(TOKEN, token);
            httpURLConnection.setRequestProperty(UNIQUEKEY, signKey);
            httpURLConnection.setRequestProperty(CLIENT_SYSNAME, "Android");
            httpURLConnection.setRequestProperty(CLIENT_SYSVERSION, Build.VERSION.RELEASE);
            httpURLConnection.setRequestProperty(TIMESTAMP, String.valueOf(SystemClock.currentThreadTimeMillis()));

        // The time from before openConnection to here is logged as the connect time.
        httpURLConnection.connect();
        long afterConnect = System.currentTimeMillis();
        MessageLog.d(TAG, "connecting spent time:" + (afterConnect - befor));
            os = httpURLConnection.getOutputStream();


            // Builds key=value pairs joined by "&", URL-encoding only the values, in HashMap
            // iteration order; for example scene=detail and id=12 become scene=detail&id=12. An
            // empty or null map sends no body. A null value makes URLEncoder throw, which ends in
            // the generic handler.
            if ((params != null) && (params.size() > 0)) {
                String val;
                StringBuilder data = new StringBuilder();
                Set<Map.Entry<String, String
                        >> entries = params.entrySet();

                int index = 0;
                for (Map.Entry<String, String> entry : entries) {
                    // Index 0 gets no separator, so the body never starts with "&".
                    if (index != 0) {
                        data.append(paramAnd);
                    }
                    data.append(entry.getKey());
                    data.append("=");
                    val = URLEncoder.encode(entry.getValue(), "UTF-8");
                    data.append(val);
                    index++;
                }
                os.write(data.toString().getBytes());
                os.flush();
            }
            long afterTransField = System.currentTimeMillis();

            // Reading the response code completes the request and waits for the server's status.
            int responseCode = httpURLConnection.getResponseCode();
        MessageLog.d(TAG, "send content spent time:" + (afterTransField - afterConnect));

            // Codes 200, 206 and 302 return the body as is; any other code gets the body prefixed
            // with ">> code:" and the number.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL
              || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                is = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                responseInfo = new String(baos.toByteArray());
            } else {
                is = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                responseInfo = ">> code:" + responseCode + ", info:" + new String(baos.toByteArray());
            }

            // A token refresh and resend happen only when the body parses as JSON with
            // errorResponse.code equal to "5004". Bodies that fail to parse, such as the ">>
            // code:" text, and other codes fall through and are returned unchanged.
            try {
                JSONObject root = JSONObject.parseObject(responseInfo);
                if (root.containsKey("errorResponse")) {
                    JSONObject error = root.getJSONObject("errorResponse");
                    String errCode = error.getString("code");
                    if (TextUtils.equals(errCode, "5004")) {
                        // Once the single retry is spent, the 5004 body itself is returned.
                        if (retry(requestUrl)) {
                            return postHttpsJdyRequest(req, params);
                        }
                        return responseInfo;
                    }
                }
            } catch (Exception e) {
            }
            return responseInfo;
        } catch (SocketTimeoutException e) {
            responseInfo = ">> SocketTimeoutException:" + e.toString();
            return responseInfo;
        } catch (Exception e) {
            responseInfo = ">> Exception:" + e.toString();
            return responseInfo;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

        }
    }

    /**
     * Returns false only after isRetry is set; otherwise it returns true after at most one
     * refresh, even if that refresh failed, timed out or was interrupted. doWait lets one caller
     * start the refresh; that caller requests a sign token through CascProtocolService and then
     * blocks in waitForNotify until the callback signals or 10 seconds pass. A caller that finds a
     * refresh already running waits inside doWait and requests nothing itself.
     */
    protected boolean retry(String requestUrl) {
        if (isRetry) {
            return false;
        }
        try {
        if (mLock.doWait()) {
            MessageLog.d(TAG, "ReqGetToken retry:" + requestUrl);
			// request token
            final WXGetWebTokenCallback callback = new WXGetWebTokenCallback();

            GlobalContainer.getInstance().get(CascProtocolService.class)
                    .getToken(mAccount.getLid(), WxConstant.WXAppTokenType.signToken.getValue(),
                            null, new RequestCallbackWrapper<String>() {
                        @Override
                        public void onSuccess(String data) {
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onError(int code, String info) {
                            callback.onError(code,info);
                        }
                    });

			// wait
            mLock.waitForNotify();
        }
        }catch (InterruptedException e){
            MessageLog.e(TAG,e.getMessage(),e);
        }
        isRetry = true;
        return true;
    }

    /**
     * Asks the registered customizer for the client name and uses SHOU_TAO when none is set.
     */
    private static String getClientName() {
        IExpressionPkgCustomizer customizer = ExpressionPkgManager.getInstance().getExpressionPkgCustomizer();
        if (customizer != null) {
            return customizer.getExpressionClientName();
        }
        return CLIENT_NAME.SHOU_TAO;
    }

    /**
     * Connects the token request to the lock. On success the new token is saved for the account's
     * lid before waiters are woken, so the resumed request reads the new pair. On error, waiters
     * are still woken; the resend then finds the credentials missing and returns the retried-error
     * text.
     */
    private class WXGetWebTokenCallback implements IWxCallback {

        @Override
        public void onSuccess(Object... result) {
            // Expects the first result to be the token response string that HttpTokenManager
            // parses.
            String ret = (String) result[0];
            HttpTokenManager.getInstance().parseAndSaveSignToken(mAccount.getLid(), ret);
            try {
                MessageLog.e("hj","JdyManager WXGetWebTokenCallback doNotifyAll");
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                MessageLog.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onError(int errCode, String info) {
            MessageLog.d(TAG, "ReqGetToken onError:" + errCode + " " + info);
            try {
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                MessageLog.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(int progress) {

        }

    }

    /**
     * Header names used for the credentials and client details on each request.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    private static final String type = "application/x-www-form-urlencoded";
    private static final String ACCEPT_CHARSET = "Accept-Charset";
    private static final String NICK = "nick";
    private static final String TOKEN = "token";
    private static final String UNIQUEKEY = "uniqueKey";
    private static final String CLIENT_SYSNAME = "clientSysName";
    private static final String CLIENT_SYSVERSION = "clientSysVersion";
    private static final String TIMESTAMP = "timestamp";
    private static final String CLIENT_VERSION = "clientVersion";
    private static final String DEVICEUUID = "deviceUUID";



    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // checks the host name the same way as the platform default
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    private static class MyX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

}
