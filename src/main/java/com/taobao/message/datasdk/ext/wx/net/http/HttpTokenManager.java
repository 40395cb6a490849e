/*
 * Keeps two kinds of per-identifier credentials, a web token and a signing key paired with a
 * token, each with an absolute expiry in milliseconds. The setters write to WXSecurityStoreWrapper
 * under keys made from the identifier plus a suffix, then reset the matching static map to hold
 * just that identifier's entry. The getters read the map first and fall back to the store, caching
 * what they load. When nothing valid is found they return placeholders, "wrongWebToken" or
 * {"dumyKey",""}, never null. parseAndSaveSignToken turns a JSON response body into a call to one
 * of the two setters.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.utils.WXSecurityStoreWrapper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class HttpTokenManager {
    private String TAG = "HttpTokenManager";
    /**
     * Static, so shared by every caller; the setter clears it, but the getter can add further
     * identifiers loaded from the store.
     */
    private static final Map<String,SignKeyToken> signKeyValueMap = new HashMap<>();
    private static final Map<String,WxWebToken> wxWebTokenMap = new HashMap<>();
    private static final Map<String,WuanTuWebToken> wantuWebTokenMap=new HashMap<>();
    private static final Map<String,WanTuTranscodeToken> wantuTranscodeTokenMap=new HashMap<>();
    private static final Map<String, BucToken> sBucToken = new HashMap<>();
    /**
     * Created eagerly; with the private constructor this is the only instance.
     */
    private static HttpTokenManager instance = new HttpTokenManager();
    /**
     * Returned by getWxWebToken in place of null whenever no unexpired token is available.
     */
    public static final String WRONG_WEB_TOKEN = "wrongWebToken";

    public static HttpTokenManager getInstance(){
        return instance;
    }


    private HttpTokenManager(){}



    /**
     * expire is in seconds and becomes an absolute millisecond deadline, e.g. now=1,000,000 and
     * expire=3600 store 4,600,000; the multiply is done in int before being added to the long
     * time. An empty or null identifier does nothing.
     */
    public void setWxWebToken(String identifier,String webToken,int expire){
        if(!TextUtils.isEmpty(identifier)){
            long time = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            long expireTime = time + expire*1000;
            WXSecurityStoreWrapper.putString(identifier+"_wxwebtoken", webToken);
            WXSecurityStoreWrapper.putLong(identifier+"_wxwebtoken_expire", expireTime);

            // Clearing first leaves the map with only this identifier, so a cached token for
            // another identifier is dropped and later reloaded from the store.
            wxWebTokenMap.clear();
            WxWebToken newToken = new WxWebToken();
            newToken.setToken(webToken);
            newToken.setExpire(expireTime);
            wxWebTokenMap.put(identifier,newToken);
        }
    }

    /**
     * Memory hit wins; on a miss the token and deadline come from the store and are cached only if
     * the token is non-empty. The result is the token only while the current time is strictly
     * before the deadline.
     */
    public String getWxWebToken(String identifier){
        if(!TextUtils.isEmpty(identifier)){
            WxWebToken memToken = wxWebTokenMap.get(identifier);
            String token = null;
            long expireTime = 0;
            if(memToken != null){
                token = memToken.getToken();
                expireTime = memToken.getExpire();
            }else{
                token = WXSecurityStoreWrapper.getString(identifier+"_wxwebtoken");
                expireTime = WXSecurityStoreWrapper.getLong(identifier+"_wxwebtoken_expire");
                if(!TextUtils.isEmpty(token)){
                    WxWebToken newToken = new WxWebToken();
                    newToken.setToken(token);
                    newToken.setExpire(expireTime);
                    wxWebTokenMap.put(identifier,newToken);
                }else{
                    // The sentinel still passes the expiry check below, and either branch then
                    // returns the sentinel.
                    token = WRONG_WEB_TOKEN;
                }
            }
            long time = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            // Strict comparison: a deadline equal to now counts as expired, so a token saved with
            // expire 0 is never returned.
            if(time < expireTime){
                return token;
            }else{
                return WRONG_WEB_TOKEN;
            }
        }else{
            return WRONG_WEB_TOKEN;
        }
    }

    /**
     * Returns a two-element array, [uniqKey, token], filled from memory or the store in the same
     * way as getWxWebToken. It returns {"dumyKey",""} for an empty identifier, missing values or
     * an expired deadline.
     */
    public String[] getSignKeyAndToken(String identifier){

        if(!TextUtils.isEmpty(identifier)){
            SignKeyToken memToken = signKeyValueMap.get(identifier);
            String uniqKey = null;
            String token = null;
            long expireTime = 0;
            if(memToken != null){
                uniqKey = memToken.getUniqKey();
                token = memToken.getToken();
                expireTime = memToken.getExpire();
            }else{
                uniqKey = WXSecurityStoreWrapper.getString(identifier+"_uniqKey");
                token = WXSecurityStoreWrapper.getString(identifier+"_uniqToken");
                expireTime = WXSecurityStoreWrapper.getLong(identifier+"_expire");
                // Both parts must be non-empty to be cached; one without the other counts as
                // missing.
                if(!TextUtils.isEmpty(uniqKey) && !TextUtils.isEmpty(token)){

                    SignKeyToken newToken = new SignKeyToken();
                    newToken.setUniqKey(uniqKey);
                    newToken.setToken(token);
                    newToken.setExpire(expireTime);
                    signKeyValueMap.put(identifier,newToken);
                }else{
                    token = "";
                    uniqKey = "dumyKey";
                }
            }
            long time = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            if(time < expireTime){
                return new String[]{uniqKey,token};
            }else{
                return new String[]{"dumyKey",""};
            }

        }else{
            return new String[]{"dumyKey",""};
        }
    }

    /**
     * Same flow as setWxWebToken, with three store keys (_uniqKey, _uniqToken, _expire) and
     * expireSeconds converted to a millisecond deadline.
     */
    public void setSignKeyAndToken(String identifier,String uniqKey,String token,int expireSeconds){
        if(!TextUtils.isEmpty(identifier)){
            long time = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            long expireTime = time + expireSeconds*1000;
            WXSecurityStoreWrapper.putString(identifier+"_uniqKey", uniqKey);
            WXSecurityStoreWrapper.putString(identifier+"_uniqToken", token);
            WXSecurityStoreWrapper.putLong(identifier+"_expire", expireTime);

            String[] keyAndToken = new String[2];
            keyAndToken[0] = uniqKey;
            keyAndToken[1] = token;

            // Clearing leaves only this identifier's key pair in memory.
            signKeyValueMap.clear();
            SignKeyToken newToken = new SignKeyToken();
            newToken.setUniqKey(uniqKey);
            newToken.setToken(token);
            newToken.setExpire(expireTime);
            signKeyValueMap.put(identifier,newToken);
        }
    }


    //解析生成签名密钥
    public void parseAndSaveSignToken(String identifier,String body){
        // An empty body is ignored and any stored values are left as they are.
        if(TextUtils.isEmpty(body)){
            return;
        }
        try {
            JSONObject jsObj = JSON.parseObject(body);
            // "wx_web_token" is checked first, so a body holding both shapes saves only the web
            // token; a missing "expire" reads as 0 and gives an already-expired entry.
            if(jsObj.containsKey("wx_web_token")){
                String wxToken = jsObj.getString("wx_web_token");
                int expire = jsObj.getIntValue("expire");
                HttpTokenManager.getInstance().setWxWebToken(identifier,wxToken,expire);
            }else if(jsObj.containsKey("uniqkey") && jsObj.containsKey("token")){
                String key = jsObj.getString("uniqkey");
                String token = jsObj.getString("token");
                int expire = jsObj.getIntValue("expire");
                setSignKeyAndToken(identifier,key,token,expire);
            }
        } catch (Throwable e){
            MessageLog.e(TAG,"parseAndSaveSignToken:",e);

        }
    }




    /**
     * In-memory copy of one signing credential; expire is the absolute millisecond deadline, not a
     * duration.
     */
    public static class SignKeyToken{
        private String uniqKey;
        private String token;
        private long expire;

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }


    }


    /**
     * In-memory copy of one web token; expire is the absolute millisecond deadline that
     * getWxWebToken compares with the current time.
     */
    public static class WxWebToken {
        private String token;
        private long expire;

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }


    public static class WuanTuWebToken {
        private String token;
        private long expire;

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class WanTuTranscodeToken {
        private String token;
        private long expire;

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class BucToken{
        private String uniqKey;
        private String token;
        private long expire;

        public String getUniqKey() {
            return uniqKey;
        }

        public void setUniqKey(String uniqKey) {
            this.uniqKey = uniqKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpire() {
            return expire;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }


    }


}
