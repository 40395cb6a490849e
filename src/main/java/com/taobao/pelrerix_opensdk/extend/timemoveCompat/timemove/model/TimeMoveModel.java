/*
 * Sends four live time-move network requests and turns their successful replies into calls on an
 * ITimeMoveCallBack given at construction. Each request method builds a new business object with
 * an anonymous DefaultNetworkListener, keeps it in a field and starts the request. Only onSuccess
 * carries logic, so error and system-error replies produce no callback. A success is acted on only
 * when the reply has the expected response class and non-null data, and for the end and cancel
 * paths only when its result equals "true". destory releases every business still held and clears
 * the fields.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.model;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.ITimeMoveCallBack;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.DefaultNetworkListener;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp.TimeMoveCancelContentBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp.TimeMoveCancelContentResponse;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp.TimeMoveCancelContentResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp.TimeMoveCancelBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp.TimeMoveCancelResponse;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp.TimeMoveCancelResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking.TimeMoveSpeakingBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking.TimeMoveSpeakingResponse;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking.TimeMoveSpeakingResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end.TimeMoveEndBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end.TimeMoveEndResponse;

public class TimeMoveModel {

    /**
     * Receives every result callback; only requestTimeMoveEnd tests it for null before use.
     */
    private ITimeMoveCallBack timeMoveCallBackImpl;

    /**
     * Each field holds the most recent business of its kind so destory can release it; a repeated
     * call replaces the reference.
     */
    private TimeMoveSpeakingBusiness timeMoveSpeakingBusiness;
    private TimeMoveCancelBusiness timeMoveCancelBusiness;
    private TimeMoveEndBusiness timeMoveEndBusiness;
    private TimeMoveCancelContentBusiness timeMoveCancelContentBusiness;

    public TimeMoveModel(ITimeMoveCallBack timeMoveCallBackImpl) {
        this.timeMoveCallBackImpl = timeMoveCallBackImpl;
    }


    /**
     * Asks for the currently speaking state of a live room. Only liveId is sent, while itemId is
     * kept by the listener closure and passed back with the data to checkTimeMoveCurrentCallBack.
     */
    public void checkTimeMoveCurrentSpeaking(String liveId, String itemId) {
        timeMoveSpeakingBusiness = new TimeMoveSpeakingBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse response, NetBaseOutDo nbod, Object o) {
                super.onSuccess(i, response, nbod, o);
                // A reply of another class, or one without data, is dropped without any callback.
                if (nbod instanceof TimeMoveSpeakingResponse) {
                    TimeMoveSpeakingResponseData data = ((TimeMoveSpeakingResponse) nbod).getData();
                    if (data != null) {
                        timeMoveCallBackImpl.checkTimeMoveCurrentCallBack(data, liveId, itemId);
                    }
                }
            }

            // Failures are swallowed here, so the callback hears nothing and the caller gets no
            // signal that the check failed.
            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
            }
        });
        timeMoveSpeakingBusiness.request(liveId);
    }

    /**
     * Ends a time-move record. On a "true" result finishRecordTimer(true) is invoked, and every
     * other outcome leaves the timer untouched.
     */
    public void requestTimeMoveEnd(String liveId, String milID, String itemID) {
        timeMoveEndBusiness = new TimeMoveEndBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse response, NetBaseOutDo nbod, Object o) {
                super.onSuccess(i, response, nbod, o);
                if (nbod instanceof TimeMoveEndResponse) {
                    // getData() is null-checked here, as in the cancel paths, so a success
                    // with no data is ignored. Any result other than the string "true" is ignored.
                    if (((TimeMoveEndResponse) nbod).getData() != null
                            && "true".equals(((TimeMoveEndResponse) nbod).getData().result)) {
                        if (timeMoveCallBackImpl != null) {
                            timeMoveCallBackImpl.finishRecordTimer(true);
                        }
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
            }
        });
        // The three identifiers are passed through in this order to TimeMoveEndBusiness.request.
        timeMoveEndBusiness.request(liveId, milID, itemID);
    }

    /**
     * Cancels the item time move through TimeMoveCancelBusiness. A reply with result "true" calls
     * cancleTimeMove, while "false", null data or a network error does nothing.
     */
    public void cancleTimeMove(String liveId, String itemID) {
        timeMoveCancelBusiness = new TimeMoveCancelBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse response, NetBaseOutDo nbod, Object o) {
                super.onSuccess(i, response, nbod, o);
                if (nbod instanceof TimeMoveCancelResponse) {
                    TimeMoveCancelResponseData cancelData = ((TimeMoveCancelResponse) nbod).getData();
                    if (cancelData != null && "true".equals(cancelData.result)) {
                        timeMoveCallBackImpl.cancleTimeMove();
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
            }
        });
        timeMoveCancelBusiness.request(liveId, itemID);
    }

    /**
     * Cancels a content-based time move. It uses the same cancleTimeMove callback as the item
     * cancel, so the callback cannot tell which kind was cancelled.
     */
    public void cancleContentTimeMove(String liveId, String itemID) {
        timeMoveCancelContentBusiness = new TimeMoveCancelContentBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse response, NetBaseOutDo nbod, Object o) {
                super.onSuccess(i, response, nbod, o);
                if (nbod instanceof TimeMoveCancelContentResponse) {
                    TimeMoveCancelContentResponseData cancelData = ((TimeMoveCancelContentResponse) nbod).getData();
                    if (cancelData != null && "true".equals(cancelData.result)) {
                        timeMoveCallBackImpl.cancleTimeMove();
                    }
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
            }
        });
        // Here itemID is sent as the request's timeMovingId, not as an item id.
        timeMoveCancelContentBusiness.request(liveId, itemID);
    }

    /**
     * Destroys each held business and nulls its field, so a second call does nothing. A later
     * request method call still works because it builds a fresh business.
     */
    public void destory() {
        if (timeMoveSpeakingBusiness != null) {
            timeMoveSpeakingBusiness.destroy();
            timeMoveSpeakingBusiness = null;
        }

        if (timeMoveEndBusiness != null) {
            timeMoveEndBusiness.destroy();
            timeMoveEndBusiness = null;
        }

        if (timeMoveCancelBusiness != null) {
            timeMoveCancelBusiness.destroy();
            timeMoveCancelBusiness = null;
        }

        if (timeMoveCancelContentBusiness != null) {
            timeMoveCancelContentBusiness.destroy();
            timeMoveCancelContentBusiness = null;
        }

    }
}
