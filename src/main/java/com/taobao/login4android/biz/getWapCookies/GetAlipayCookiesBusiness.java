/*
 * Requests Alipay cookie data for the current user over the RPC service. The session is checked
 * first; when valid, a request naming the getAlipayCookies API, version 1.0, with session and
 * ecode required, the umid token and the configured site is posted under the session's user id. An
 * invalid session or any thrown exception yields null, so callers must handle a null result.
 */
package com.taobao.login4android.biz.getWapCookies;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetAlipayCookiesResponseData;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

public class GetAlipayCookiesBusiness{
    
    public GetAlipayCookiesResponseData getAlipayCookies(){
        ISession session= SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        if (session.checkSessionValid()) {
            try{
                RpcRequest request = new RpcRequest();
                request.API_NAME = "com.taobao.mtop.login.getAlipayCookies";
                request.VERSION = "1.0";
                request.NEED_SESSION = true;
                request.NEED_ECODE = true;
                request.addParam("umidToken",AppInfo.getInstance().getUmidToken());
                request.requestSite= DataProviderFactory.getDataProvider().getSite();
                // The response is parsed into GetAlipayCookiesResponseData; any failure here is
                // caught below and becomes null.
                GetAlipayCookiesResponseData wapTokenResponseData =ServiceFactory.getService(RpcService.class).post(request, GetAlipayCookiesResponseData.class,session.getUserId());
                return wapTokenResponseData;
            }catch(Exception e){
               return null;
            }
        }else{
            return null;
        }
    }
}
