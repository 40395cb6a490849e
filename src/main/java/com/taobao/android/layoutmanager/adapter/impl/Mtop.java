/*
 * Maps Mtop responses onto TNode's Response type: HTTP status code, return code and message, plus
 * the body decoded as UTF-8 text.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.Response;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INetwork;

import java.io.UnsupportedEncodingException;

import mtopsdk.mtop.domain.MtopResponse;

public class Mtop implements INetwork {


    final Response convertResponse(MtopResponse mtopResponse) {
        Response response = new Response();
        response.setStatusCode(mtopResponse.getResponseCode());
        response.setErrorCode(mtopResponse.getRetCode());
        response.setErrorMsg(mtopResponse.getRetMsg());
        // A null body leaves data unset, and a decoding failure is only printed and also leaves
        // data unset.
        if (mtopResponse.getBytedata() != null) {
            try {
                response.setData(new String(mtopResponse.getBytedata(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
