/*
 * Copies an MtopResponse's response code, return code, return message and body into a new f
 * object.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import java.io.UnsupportedEncodingException;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopResponseConverter implements com.taobao.tao.flexbox.layoutmanager.adapter.c.l {
    final com.taobao.tao.flexbox.layoutmanager.adapter.f convertResponse(MtopResponse mopResponse) {
        com.taobao.tao.flexbox.layoutmanager.adapter.f response = new com.taobao.tao.flexbox.layoutmanager.adapter.f();

        response.a(mopResponse.getResponseCode());
        response.b(mopResponse.getRetCode());
        response.c(mopResponse.getRetMsg());

        // The body is decoded as UTF-8 only when byte data exists, so a response without bytes
        // gets no body string. An encoding failure is printed, and the response is still returned
        // with its codes and message filled in.
        if (mopResponse.getBytedata() != null) {
            try {
                response.a(new String(mopResponse.getBytedata(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
