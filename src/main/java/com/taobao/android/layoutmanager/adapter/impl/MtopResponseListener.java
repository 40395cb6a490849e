/*
 * Receives the success, business error and system error callbacks of an MTOP request and runs each
 * response through MtopResponseConverter.convertResponse, handling all three outcomes the same
 * way.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

class MtopResponseListener implements IRemoteBaseListener {
    final MtopResponseConverter converter;
    final com.taobao.tao.flexbox.layoutmanager.adapter.b_2 listener;

    /**
     * Both references are fixed at construction; the converter must be non-null because every
     * callback calls it.
     */
    MtopResponseListener(MtopResponseConverter converter, com.taobao.tao.flexbox.layoutmanager.adapter.b_2 listener) {
        this.converter = converter;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The success path converts from the raw MtopResponse as the error paths do; the parsed
        // BaseOutDo is not read.
        converter.convertResponse(mtopResponse);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        converter.convertResponse(mtopResponse);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        converter.convertResponse(mtopResponse);
    }
}
