/*
 * Adapts Mtop's remote callbacks to TNode's IRemoteListener, converting each MtopResponse through
 * the owning Mtop adapter.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.IRemoteListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

class MtopRemoteListener implements IRemoteBaseListener {
    final Mtop mtop;
    final IRemoteListener listener;

    MtopRemoteListener(Mtop mtop, IRemoteListener listener) {
        this.mtop = mtop;
        this.listener = listener;
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        // System errors and business errors both reach listener.onError, so only the converted
        // response tells them apart; the request id and context arguments are dropped.
        listener.onError(mtop.convertResponse(mtopResponse));
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        listener.onSuccess(mtop.convertResponse(mtopResponse));
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        listener.onError(mtop.convertResponse(mtopResponse));
    }
}
