/*
 * Sends requests through a shared CascBizService on behalf of an account picked by identity
 * string. Each method looks the account up in AccountContainer, copies its arguments into a fresh
 * request object, and passes that object with the callback to CascBizService. Each call also
 * passes the account's user id as a decimal string and the prefix taken from its long nick. No
 * state is kept between calls.
 */
package com.taobao.message.datasdk.facade.bc;

import android.support.annotation.Nullable;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.GetTokenRequest;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.AccountUtils;

public class NewCascRequestManager implements CascProtocolService {
    @Override
    public void cascRequest(String identity, String appId, String site, String reqData,
                            RequestCallbackWrapper<String> callback) {
        // The identity must resolve to an account, because the result is dereferenced below
        // without a null check.
        IAccount iAccount = AccountContainer.getInstance().getAccount(identity);
        CascRequest cascRequest = new CascRequest();
        cascRequest.setReqData(reqData);
        cascRequest.setAppId(appId);
        cascRequest.setSite(site);
        // The user id is turned into text with String.valueOf, so a numeric id of 42 travels as
        // "42". The callback is handed on unchanged, so results arrive through it rather than as a
        // return value.
        CascBizService.getInstance().requestData(String.valueOf(iAccount.getUserId()), AccountUtils.getPrefixFromUserLongNick(iAccount.getLongNick()), cascRequest, callback);
    }

    @Override
    public void cascRequest(String identity, CascProtocolReq req,
                            RequestCallbackWrapper<String> callback) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(identity);
        CascRequest cascRequest = new CascRequest();
        cascRequest.setReqData(req.getData());
        cascRequest.setAppId(req.getAppId());
        cascRequest.setSite(req.getSite());
        // Unlike the string-argument overload, this one also copies receiver and channel type from
        // req.
        cascRequest.setReceiver(req.getReceiver());
        cascRequest.setChannelType(req.getChannelType());
        CascBizService.getInstance().requestData(String.valueOf(iAccount.getUserId()), AccountUtils.getPrefixFromUserLongNick(iAccount.getLongNick()), cascRequest, callback);
    }

    @Override
    public void getToken(String identity, byte type, @Nullable String userData,
                         RequestCallbackWrapper<String> callback) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(identity);
        GetTokenRequest getTokenRequest = new GetTokenRequest();
        getTokenRequest.setType(type);
        // userData may be null and is set as given, with no default put in its place.
        getTokenRequest.setUserData(userData);
        CascBizService.getInstance().getToken(String.valueOf(iAccount.getUserId()), AccountUtils.getPrefixFromUserLongNick(iAccount.getLongNick()), getTokenRequest, callback);
    }
}
