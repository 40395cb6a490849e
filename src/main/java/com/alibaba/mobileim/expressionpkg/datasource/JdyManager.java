/*
 * Sends signed POST requests for emoticon package data to a gateway picked by the channel's
 * environment type, and returns either the raw reply body or an error description as a string. The
 * static loaders build form parameters and pass them to postHttpsJdyRequest. That method reads a
 * sign key and token from HttpTokenManager, sends them as headers, writes the URL-encoded form
 * body and reads the reply. When the key or token is missing, retry asks the socket channel for a
 * fresh sign token and blocks on a WXGetWebTokenLock until WXGetWebTokenCallback stores the token
 * and notifies; the request is then run once more. The client name comes from a static app-id
 * table, and an unsupported app id makes getClientName throw
 * DontSupportJdyExpressionAppIdException.
 */
package com.alibaba.mobileim.expressionpkg.datasource;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.http.WXGetWebTokenLock;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one account and a one-shot retry flag. Both static loaders create a new
 * instance per call, so each loader call can retry the token fetch at most once.
 */
public class JdyManager {

	// 测试地址
	public static final String TEST_DOMAIN = "http://yungw.daily.taobao.net/gw/wwjs/";
	// 预发布环境
	public static final String PRE_DOMAIN = "http://yungw.prepub.taobao.com/gw/wwjs/";
	// 线上环境
	public static final String ONLINE_DOMAIN = "https://qngateway.taobao.com/gw/wwjs/";
	
	// 表情商城客户端唯一标识
    public static final String PARAM_CLIENT_NAME = "sdkClientName";
    
    // 1-千牛、3-手淘、2-旺旺、8-天猫
    public static final class CLIENT_NAME {
    	public static final String QIAN_NIU = "QianNiu";
    	public static final String SHOU_TAO = "ShouTao";
    	public static final String WANG_WANG = "WangWang";
    	public static final String TIAN_MAO = "TianMao";
    	// 100-飞猪
    	public static final String FEI_ZHU = "FeiZhu";
    	// 36-村淘
    	public static final String CUN_TAO = "CunTao";
    	// 31- 国际站
    	public static final String GUO_JI_ZHAN = "GuoJiZhan";
    	// 32- 中文站
    	public static final String ZHONG_WEN_ZHAN = "ZhongWenZhan";
    	// 33- 速卖通
    	public static final String SU_MAI_TONG = "SuMaiTong";
    }
    
	// 平台，默认Android
	public static final String PARAM_PLATFORM = "platform";
	public static final String PARAM_SCENE = "scene";
	public static final String PARAM_START_GMT_CREATE = "start_gmt_create";
	public static final String PARAM_EMOTICON_PACKAGE_ID = "id";
	public static final String PARAM_EMOTICON_SETTING = "emoticon_setting";
	public static final String PARAM_SORT_INDEX = "sort_index";
	public static final String PARAM_VISIBLE = "visible";
 
	/**
	 * Maps the IMChannel app id to the client name sent as sdkClientName. An app id with no entry
	 * is reported unsupported by isSupportJdyClient and rejected by getClientName.
	 */
	private static HashMap<Integer, String> sSupportClientS = new HashMap<Integer, String>();
	static {
		sSupportClientS.put(1, CLIENT_NAME.QIAN_NIU);
		sSupportClientS.put(3, CLIENT_NAME.SHOU_TAO);
		sSupportClientS.put(2, CLIENT_NAME.WANG_WANG);
		sSupportClientS.put(8, CLIENT_NAME.TIAN_MAO);
		sSupportClientS.put(100, CLIENT_NAME.FEI_ZHU);
		sSupportClientS.put(36, CLIENT_NAME.CUN_TAO);
		sSupportClientS.put(31, CLIENT_NAME.GUO_JI_ZHAN);
		sSupportClientS.put(32, CLIENT_NAME.ZHONG_WEN_ZHAN);
		sSupportClientS.put(33, CLIENT_NAME.SU_MAI_TONG);
	}

	/**
	 * Gateway method name that postHttpsJdyRequest appends to the environment's domain to build
	 * the POST URL.
	 */
	public static final String GET_EMOTICON = "multi.resource.emoticon.query";
    
    private String TAG = "JdyProtocalLayerManager";
    /**
     * Lock obtained for the sign-token type. retry waits on it, and both callback paths notify
     * through it.
     */
    private WXGetWebTokenLock mLock;
    private EgoAccount mAccount;
    
    public JdyManager(EgoAccount account){
    	mAccount = account;
        mLock = WXGetWebTokenLock.getWXGetWebTokenLock(WXType.WXAppTokenType.signToken);
    }
    
    private static final String POST = "POST";
    public static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT_CHARSET = "Accept-Charset";
    private static final String type = "application/x-www-form-urlencoded";
    private static final String GET = "GET";
    private final static Map<String,String> myMap;
    private final static String paramStart = "?";
    private final static String paramAnd = "&";
    static{
    	myMap = new HashMap<String, String>();
		myMap.put("a", "b");
		myMap.put("c", "d");
    }
    
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String host, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
        }
    };
    
    /**
     * Requests the package configuration list with scene "config". The reply string is logged and
     * returned unchanged, whether it is a body or an error description.
     */
    public static String loadExpressionPackages(EgoAccount account, String gmtCreate) {
    	JdyManager jdyProtocalLayerManager = new JdyManager(account);
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_SCENE, "config");
		params.put(JdyManager.PARAM_PLATFORM, "Android");
		// A null or empty gmtCreate is sent as "0".
		params.put(PARAM_START_GMT_CREATE, TextUtils.isEmpty(gmtCreate) ? "0" : gmtCreate);
		// getClientName runs before any network work, so an unsupported app id throws here and no
		// request is sent.
		params.put(PARAM_CLIENT_NAME, getClientName());
		final String ret = jdyProtocalLayerManager.postHttpsJdyRequest(JdyManager.GET_EMOTICON, params);
        WxLog.d("jdy", ret);
        return ret;
	}
    
    /**
     * Requests one package's details with scene "detail". A null packageId makes URLEncoder.encode
     * throw inside postHttpsJdyRequest; that exception is caught there and comes back as a ">>
     * Exception:" string.
     */
    public static String loadExpressionPackageDetail(EgoAccount account, String packageId) {
    	JdyManager jdyProtocalLayerManager = new JdyManager(account);

        HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_SCENE, "detail");
		params.put(JdyManager.PARAM_PLATFORM, "Android");
		params.put(PARAM_EMOTICON_PACKAGE_ID, packageId);
		params.put(PARAM_CLIENT_NAME, getClientName());
		final String ret = jdyProtocalLayerManager.postHttpsJdyRequest(JdyManager.GET_EMOTICON, params);
        WxLog.d("jdy", ret);
        return ret;
    }
    
    /**
     * Header names under which the account, sign token and sign key travel with every request.
     */
    private static final String NICK = "nick";
	private static final String TOKEN = "token";
	private static final String UNIQUEKEY = "uniqueKey";
	private static final String TIMESTAMP = "timestamp";
	
    /**
     * Header names for client system, app version, OS version and device id; all but the device id
     * are set on each request.
     */
    private static final String CLIENT_SYSNAME = "clientSysName";
    private static final String CLIENT_VERSION = "clientVersion";
    private static final String CLIENT_SYSVERSION = "clientSysVersion";
    private static final String DEVICEUUID = "deviceUUID";

    /**
     * Builds the URL from the environment, attaches the stored sign credentials as headers, posts
     * params as a form body and returns the reply. Failures come back as text rather than
     * exceptions.
     */
    public String postHttpsJdyRequest(String method, Map<String, String> params) {
        String responseInfo = null;
        String postUrl = null;
        // If the environment matches none of the three types, postUrl stays null, new URL throws
        // and the caught exception is returned as ">> Exception:".
        if (IMChannel.getEnvType() == WXType.WXEnvType.pre) {
        	postUrl = new StringBuilder().append(PRE_DOMAIN).append(method).toString();
        } else if (IMChannel.getEnvType() == WXType.WXEnvType.online) {
        	postUrl = new StringBuilder().append(ONLINE_DOMAIN).append(method).toString();
        } else if (IMChannel.getEnvType() == WXType.WXEnvType.test) {
            postUrl = new StringBuilder().append(TEST_DOMAIN).append(method).toString();
        }

        // A usable result is exactly [key, token]. A null array or any other length leaves both
        // values null, which sends control into the retry path.
        String[] uniqKeyPair = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
        String uniqKey = null;
        String uniqToken = null;
        if (uniqKeyPair != null && uniqKeyPair.length == 2) {
            uniqKey = uniqKeyPair[0];
            uniqToken = uniqKeyPair[1];
        }
        // The first time credentials are missing, retry fetches a token and the method calls
        // itself once. On that second pass isRetry is already set, retry returns false, and the
        // fixed message is returned, so the recursion stops after one extra call.
        if (TextUtils.isEmpty(uniqKey) || TextUtils.isEmpty(uniqToken)) {
            // postUrl is passed only so retry can log it.
            if (retry(postUrl)) {
            	// 再请求一次
            	return postHttpsJdyRequest(method, params);
            }
            responseInfo = "have retried , still error";
            return responseInfo;
        }

        InputStream in = null;
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
        	URL url = new URL(postUrl);
            long connectStart = System.currentTimeMillis();
            connection = (HttpURLConnection) url.openConnection();
            // The platform-default hostname check is set explicitly only for HTTPS connections to
            // the online domain.
            if (postUrl != null && postUrl.startsWith(ONLINE_DOMAIN)&& connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
            // Each HTTPS connection gets a socket factory from a new SSLContext. Because init
            // receives null key and trust managers, the default ones are used.
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection sslConn = (HttpsURLConnection) connection;
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, null, new java.security.SecureRandom());
                // 从上述SSLContext对象中得到SSLSocketFactory对象
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                sslConn.setSSLSocketFactory(ssf);
            }
           
            // Both the connect timeout and the read timeout are 30 seconds; a read timeout ends in
            // the SocketTimeoutException branch.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(POST);
            connection.setRequestProperty(ACCEPT_CHARSET, "utf-8");
            connection.setRequestProperty(CONTENT_TYPE, type);
            // The account id is URL-encoded before being placed in a header.
            connection.setRequestProperty(NICK, URLEncoder.encode(mAccount.getID(),"UTF-8"));
            connection.setRequestProperty(TOKEN, uniqToken);
            connection.setRequestProperty(UNIQUEKEY, uniqKey);
            
            connection.setRequestProperty(CLIENT_SYSNAME, "Android");
            connection.setRequestProperty(CLIENT_VERSION, IMChannel.getIMVersion());
            connection.setRequestProperty(CLIENT_SYSVERSION, Build.VERSION.RELEASE);
            connection.setRequestProperty(TIMESTAMP, String.valueOf(SystemClock.currentThreadTimeMillis()));

            connection.connect();
            // Slot 1 holds the connect duration and slot 2 the time from the end of connecting
            // until the response code is requested; both are used only for debug logs.
            long maidianTime[] = new long[3];
            long connectingEnd = System.currentTimeMillis();
            maidianTime[1] = connectingEnd - connectStart;
            WxLog.d(TAG, "connecting spent time:" + maidianTime[1]);
            
            out = connection.getOutputStream();
            // The body is key=value pairs joined by "&". Values are UTF-8 URL-encoded but keys are
            // not. For example, {scene=config, platform=Android} becomes
            // "scene=config&platform=Android", in HashMap iteration order. Null or empty params
            // mean no body is written.
            if (params != null && params.size() > 0) {
                StringBuilder reqeustInfo = new StringBuilder();
                int i = 0;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (i != 0) {
                        reqeustInfo.append("&");
                    }
                    reqeustInfo.append(entry.getKey()).append("=");
                    reqeustInfo.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    ++i;
                }
                out.write(reqeustInfo.toString().getBytes());
                out.flush();
            }
            long transmitStart = System.currentTimeMillis();
            // getResponseCode completes the exchange and blocks until the status line arrives.
            int code = connection.getResponseCode();
            maidianTime[2] = transmitStart - connectingEnd;
            WxLog.d(TAG, "send content spent time:" + maidianTime[2]);
            
            // Codes 200, 206 and 302 return the body unchanged. Other codes return the body after
            // a ">> code:" prefix, but HttpURLConnection.getInputStream throws for codes of 400
            // and above, so those replies end in the generic exception branch.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL
                    || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                in = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte byteData[] = new byte[512];
                while (true) {
                    int len = in.read(byteData);
                    if (len == -1) {
                        break;
                    }
                    bos.write(byteData, 0, len);
                }
                // Bytes are decoded with the platform default charset.
                responseInfo = new String(bos.toByteArray());
            } else {
                in = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte byteData[] = new byte[512];
                while (true) {
                    int len = in.read(byteData);
                    if (len == -1) {
                        break;
                    }
                    bos.write(byteData, 0, len);
                }
                responseInfo = ">> code:" + code + ", info:" + new String(bos.toByteArray());

            }
        } catch (SocketTimeoutException e) {
            // This catch must come before the general Exception catch because
            // SocketTimeoutException is a subclass; reversing the order would not compile.
            responseInfo = ">> SocketTimeoutException:" + e.toString();
        } catch (Exception e) {
            responseInfo = ">> Exception:" + e.toString();
        } finally {
            // Closing errors are ignored so that cleanup never replaces the response string.
            // disconnect then releases the connection.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseInfo;
    }

    /**
     * Set on the first retry and never cleared in this class, so one instance fetches a token at
     * most once across all its calls.
     */
    private boolean isRetry;
    private String responseInfo;
    /**
     * Requests a token and waits on the lock only when mLock.doWait() returns true; otherwise it
     * continues without requesting. It returns true on its first call even if the fetch failed or
     * the wait was interrupted, and false on every later call.
     */
    protected boolean retry(String method) {
        if (isRetry) { // 只允许重试一次
            return false;
        }
        try {
            if (mLock.doWait()) {
                WxLog.d(TAG, "ReqGetToken retry:" + method);
                SocketChannel.getInstance().getAppToken(mAccount, new WXGetWebTokenCallback(),
                        WXType.WXAppTokenType.signToken, 10, null);
                // Blocks until WXGetWebTokenCallback calls doNotifyAll. Both onSuccess and onError
                // notify, so the wait ends whatever the outcome.
                mLock.waitForNotify();
            }
        } catch (InterruptedException e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        isRetry = true;
        return true;
    }
    
    /**
     * Parses the token reply, stores it in HttpTokenManager for postHttpsJdyRequest to read on the
     * next pass, then releases the thread blocked in retry.
     */
    private class WXGetWebTokenCallback implements IWxCallback {

        @Override
        public void onSuccess(Object... result) {
            // Only a single-element result is treated as an ImRspGetToken; any other shape skips
            // storing and goes straight to the notify.
            if (result != null && result.length == 1) {
                ImRspGetToken imRspToken = (ImRspGetToken) result[0];
                if (imRspToken != null) {
                    WxLog.v(TAG, "ReqGetToken retcode:" + imRspToken.getRetcode()
                            + " type:" + imRspToken.getType());
                }
                if (imRspToken != null) {
                    String info = imRspToken.getToken();
                    if (!TextUtils.isEmpty(info)) {
                        // wx_web_token
                        try {
                            JSONObject object = new JSONObject(info);
                            if (object != null) {
                                // A reply carrying wx_web_token is stored as a web token, which
                                // postHttpsJdyRequest does not read. Only the uniqkey/token shape
                                // feeds setSignKeyAndToken. A missing expire is read as 0 by
                                // optInt.
                                if (object.has("wx_web_token")) { // WXHTTP token
                                    String wxWebToken = object.getString("wx_web_token");
                                    int expire = object.optInt("expire");
                                    HttpTokenManager.getInstance().setWxWebToken(mAccount, wxWebToken, expire);
                                } else if (object.has("uniqkey") && object.has("token")) { // JSON-API encode token
                                    if (mAccount != null) {
                                        String uniqKey = object.optString("uniqkey");
                                        String jsonToken = object.optString("token");
                                        int expire = object.optInt("expire");
                                        HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, uniqKey, jsonToken, expire);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            WxLog.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
            // The notify runs after parsing even when the JSON is malformed or nothing was stored,
            // so the waiting thread is not left blocked.
            try {
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onError(int code, String info) {
            // Nothing is stored on error. The retried request therefore still finds no key and
            // returns "have retried , still error".
            WxLog.d(TAG, "ReqGetToken onError:" + code + " " + info);
            try {
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(int progress) {
        }
        
    }

	/**
	 * True when the current app id has an entry in sSupportClientS. Callers can check this before
	 * the loaders, which throw for unsupported ids.
	 */
	public static boolean isSupportJdyClient() {
		return sSupportClientS.get(IMChannel.getAppId()) != null;
	}
	
	/**
	 * Unchecked, so the loaders can throw it without declaring it.
	 */
	public static class DontSupportJdyExpressionAppIdException extends IllegalArgumentException {
		public DontSupportJdyExpressionAppIdException(String detailMessage) {
			super(detailMessage);
		}
	}
	
	/**
	 * Looks up the current app id. A missing entry throws, and the message tells app teams to add
	 * their id to sSupportClientS.
	 */
	private static String getClientName() {
		final String clientName = sSupportClientS.get(IMChannel.getAppId());
		if (clientName == null) {
			throw new DontSupportJdyExpressionAppIdException("目前表情商城仅支持部分集团内应用，且不支持openim应用。如果是openim应用，暂时没有支持计划；如果是二方应用，请联系开发在JdyManager的sSupportClientS中添加支持。");
		}
		return clientName;
	}
	
}
