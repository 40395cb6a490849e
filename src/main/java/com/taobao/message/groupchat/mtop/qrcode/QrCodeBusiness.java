/*
 * Sends two MTOP calls for group QR codes and reports each result through a DataCallback. Each
 * method fills a request object, builds a RemoteBusiness client with the application and TTID from
 * Env, and registers a listener. Only then does it call startRequest with the matching response
 * class. The listener sends system and business errors the same way, forwarding retCode and
 * retMsg. On success it casts the parsed BaseOutDo to the expected response type and hands on its
 * data, or an error if data is missing.
 */
package com.taobao.message.groupchat.mtop.qrcode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class QrCodeBusiness {
    private static final String TAG = "QrCodeBusiness";

    /**
     * Asks for a short URL for targetUrl with a title and picture and passes the resulting string
     * to callback.onData.
     */
    public static void genTaoPasswordShortUrl(final String targetUrl, final String title,
                                              final String picUrl, final DataCallback<String> callback) {
        // If any of the three strings is null or empty the method returns at once, and callback is
        // never invoked in that case.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(picUrl)) {
            return;
        }
        MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest request = new MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest();
        request.setTargetUrl(targetUrl);
        request.setTitle(title);
        request.setPicUrl(picUrl);

        // The listener is registered on this client before startRequest sends the call, so the
        // same client delivers the reply.
        RemoteBusiness client = CMRemoteBusiness.build(Env.getApplication(), request,
                Env.getTTID());
        client.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Errors always log the whole response as JSON, then forward its retCode and
                // retMsg with the context object.
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);

            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Success responses are logged only when MessageLog.isDebug() is true, unlike
                // errors, which always log.
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse
                    shortUrlResponse = (MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse)baseOutDo;
                // A null baseOutDo casts to null, so a reply with no parsed body, or a body with
                // no data, ends in onError with the fixed message response model empty.
                if (shortUrlResponse != null && shortUrlResponse.getData() != null) {
                    callback.onData(shortUrlResponse.getData().getShortUrl());
                } else {
                    callback.onError(mtopResponse.getRetCode(), "response model empty", o);

                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }
        });
        // The class passed here decides what type the reply is parsed into; it must match the cast
        // in onSuccess, or that cast throws ClassCastException.
        client.startRequest(MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse.class);

    }

    /**
     * Fetches QR code info for a group; unlike genTaoPasswordShortUrl it does no input check
     * before building the request.
     */
    public static void getQrcode(String groupEntityId,
                                 final DataCallback<MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData> callback) {
        MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest request = new MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest();
        request.setGroupEntityId(groupEntityId);
        // Each call reads the access key and token from Env under the same im_cc key.
        request.setAccessKey(Env.getMtopAccessKey("im_cc"));
        request.setAccessSecret(Env.getMtopAccessToken("im_cc"));

        RemoteBusiness client = CMRemoteBusiness.build(Env.getApplication(), request,
                Env.getTTID());
        client.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);

            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse
                    qrCodeResponse = (MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse)baseOutDo;
                if (qrCodeResponse != null && qrCodeResponse.getData() != null) {
                    // The whole data object is handed on here, whereas the short-URL call passes
                    // on only one field.
                    callback.onData(qrCodeResponse.getData());
                } else {
                    callback.onError(mtopResponse.getRetCode(), "response model empty", o);

                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }
        });
        // Parsing uses the QR-code-info response type, matching the cast in onSuccess above.
        client.startRequest(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse.class);

    }
}
