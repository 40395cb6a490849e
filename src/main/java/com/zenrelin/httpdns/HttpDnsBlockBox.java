/*
 * Wraps SecurityGuardManager so the HTTP DNS client can sign messages and encrypt or decrypt
 * strings. It is a singleton that stores one Context, used for every SDK lookup; the context stays
 * null until setBlackContext supplies one. getCheckSum signs a message and keeps the first 32
 * characters as the mc value used by HttpDnsArgs. encryptString and decryptString use static-data
 * encryption with one fixed type and app key. The string methods return an empty string instead of
 * null when the SDK, a component or the input is unavailable.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import com.zenrelin.httpdns.util.BasicTools;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class HttpDnsBlockBox {
    /**
     * encryptString and decryptString share this type and APP_KEY, so encryptString output can be
     * decrypted by decryptString.
     */
    final int ENCRYPT_TYPE = 1;
    final String APP_KEY = "HTTPDNS";
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private static class Singleton {
        static HttpDnsBlockBox instance = new HttpDnsBlockBox();
    }

    public static HttpDnsBlockBox getInstance() {
        return Singleton.instance;
    }

    /**
     * Only the first non-null context is kept; setBlackContext ignores later calls.
     */
    private static Context context = null;

    private HttpDnsBlockBox() {
       
    }
    
    
    public void setBlackContext(Context context){
    	lock.writeLock().lock();
    	if(null == HttpDnsBlockBox.context){
           HttpDnsBlockBox.context = context;
    	}
    	lock.writeLock().unlock();
    }

    /**
     * Signs the message under APP_KEY with request type 0 and returns the first 32 characters. A
     * signature shorter than 32 characters, a null message, or a missing manager or component
     * yields "".
     */
    public String getCheckSum(String message) {
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
        String mc = "";
        if (sgMgr == null || message == null) {
        	if(sgMgr == null){
        		HttpDnsLog.Loge("httpdns", "#######################sgMgr:null");
        	}else{
        		HttpDnsLog.Loge("httpdns", "#######################data:null");
        	}
            return mc;
        }
        ISecureSignatureComponent sgSiComp = sgMgr.getSecureSignatureComp();
        if (sgSiComp == null) {
            return mc;
        }
        SecurityGuardParamContext sgpc = new SecurityGuardParamContext();
        sgpc.appKey = APP_KEY;

        sgpc.paramMap.put("INPUT", message);
        sgpc.requestType = 0;
        String ssStr = sgSiComp.signRequest(sgpc);
        if (ssStr == null) {
        	HttpDnsLog.Loge("httpdns", "#####################ssStr=null");
            return mc;
        } else {
            HttpDnsLog.Logd("httpdns", "#######################black mc=" + ssStr);
        }
        if(ssStr.length()  >= 32){
        	mc = ssStr.substring(0,32);
        }
        return mc;
    }

    /**
     * Returns "" for null or empty input, a missing component, or a null result from the SDK.
     */
    public  String encryptString(String originString) {
        String encryptString = "";
        IStaticDataEncryptComponent sDE = getIStaticDataEncryptComponent();
        if (sDE == null || BasicTools.checkNullOrEmpty(originString)) {
            return encryptString;
        }

        // 加密, 得到加密后结果
        encryptString = sDE.staticSafeEncrypt(ENCRYPT_TYPE, APP_KEY, originString);
        if (encryptString == null)
            encryptString = "";
        HttpDnsLog.Logd("HTTPDNS", "[encryptString] RESULT : origin length  " + originString.length()
                + " encrpt len " + encryptString.length());
        return encryptString;
    }

    
    /**
     * Mirrors encryptString: returns "" for empty input, a missing component, or a null result
     * from the SDK.
     */
    public  String decryptString(String cipherString) {
    	HttpDnsLog.Logd("httpdns", "decrypt inil begin");
        String originData = "";
        IStaticDataEncryptComponent sDE = getIStaticDataEncryptComponent();
        if (sDE == null || BasicTools.checkNullOrEmpty(cipherString)) {
            return originData;
        }
        
        HttpDnsLog.Logd("httpdns", "decrypt begin");
        originData = sDE.staticSafeDecrypt(ENCRYPT_TYPE, APP_KEY, cipherString);
        
        if (null == originData) {
            originData = "";
            
        } 
        HttpDnsLog.Logd("httpdns", "decrypt end");
        return originData;
    }

    /**
     * May return null when the manager cannot be obtained, and callers check for that.
     */
    public  IStaticDataEncryptComponent getIStaticDataEncryptComponent() {    
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
        if (sgMgr == null) {
            HttpDnsLog.Loge("HTTPDNS", "[encryptString] sgMgr null");
            return null;
        }
        return sgMgr.getStaticDataEncryptComp();
    }
}
