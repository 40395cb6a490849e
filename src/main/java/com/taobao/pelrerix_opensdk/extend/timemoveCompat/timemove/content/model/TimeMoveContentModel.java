/*
 * Runs five network requests for the time-move content screen: loading goods, checking,
 * generating, ending and deleting. Each request method builds a new business object around an
 * anonymous DefaultNetworkListener, keeps it in a field and fires the request. Successful results
 * go to the ITimeMoveContentCallBack given at construction, and some system errors show their
 * return message as a toast. Ending chains into generating: an end response with non-null data
 * starts requestGenTimeMove with the same two live ids. destory releases the business objects the
 * model currently holds.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.model;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsLoader;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsResponse;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.ITimeMoveContentCallBack;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.DefaultNetworkListener;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckResponse;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.deleteTimeMove.TimeMoveDeleteBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end.TimeMoveEndBusiness;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end.TimeMoveEndResponse;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end.TimeMoveEndResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.gentimemove.TimeMoveGenBusiness;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

public class TimeMoveContentModel {

    /**
     * Used only as the toast context for system errors.
     */
    private final Context context;

    /**
     * Holds the loader from the latest goods request, so destory can release it; each new request
     * replaces it.
     */
    private AnchorLiveGoodsLoader anchorLiveGoodsBusiness;

    private TimeMoveCheckBusiness timeMoveCheckBusiness;

    private TimeMoveGenBusiness timeMoveGenBusiness;

    private TimeMoveEndBusiness timeMoveEndBusiness;

    private TimeMoveDeleteBusiness timeMoveDeleteBusiness;

    /**
     * May be null; every forwarding step checks for null before calling it.
     */
    private final ITimeMoveContentCallBack timeMoveContentCallBackImpl;

    public TimeMoveContentModel(Context context, ITimeMoveContentCallBack timeMoveContentCallBackImpl) {
        this.context = context;
        this.timeMoveContentCallBackImpl = timeMoveContentCallBackImpl;
    }

    /**
     * Passes pageNumber and pageSize to the loader unchanged; on success the response data is
     * handed on without a null check.
     */
    public void requestGoodsForTimeMoveContent(String liveId, int pageNumber, int pageSize) {
        anchorLiveGoodsBusiness = new AnchorLiveGoodsLoader(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                 // Base listener handling runs before the result is forwarded.
                 super.onSuccess(id, netResponse, netBaseOutDo, o);
                 // A response of any other type, or a null one, produces no callback.
                 if (netBaseOutDo instanceof AnchorLiveGoodsResponse) {
                      AnchorLiveGoodsResponseData data = ((AnchorLiveGoodsResponse) netBaseOutDo).getData();
                     if (timeMoveContentCallBackImpl != null) {
                         timeMoveContentCallBackImpl.goodsRequestSuccess(data);
                     }
                 }
            }

            // Business errors are ignored, so the callback is never told about a failed page.
            @Override
            public void onError(int id, NetResponse netResponse, Object o) {
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
                // With no response object there is no message to show, so nothing is displayed.
                if (netResponse != null) {
                    ToastUtils2.showToast(context, netResponse.getRetMsg());
                }
            }
        });
        anchorLiveGoodsBusiness.loadGoods(liveId, pageNumber, pageSize);
    }

    /**
     * Only liveId reaches the server; secondLiveId is echoed back through the callback, and index
     * is used only for tracking.
     */
    public void requestCheckTimeMoving(String liveId, String secondLiveId, String index) {
        timeMoveCheckBusiness = new TimeMoveCheckBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                super.onSuccess(id, netResponse, netBaseOutDo, o);
                if (netBaseOutDo instanceof TimeMoveCheckResponse) {
                    TimeMoveCheckResponseData data = ((TimeMoveCheckResponse) netBaseOutDo).getData();
                    if (timeMoveContentCallBackImpl != null) {
                        // Both ids are returned with the data so the receiver can pass them on,
                        // for example to requestTimeMoveEnd.
                        timeMoveContentCallBackImpl.timemoveCheckSuccess(liveId, secondLiveId, data);
                    }
                }
            }

            // Both kinds of failure are silent, so the callback simply never fires.
            @Override
            public void onError(int id, NetResponse netResponse, Object o) {
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
            }
        });
        // The tracking event below is sent as soon as the request starts, whatever its outcome.
        timeMoveCheckBusiness.request(liveId);
        Map<String, String> args = new HashMap<>();
        args.put("liveId", liveId);
        args.put("operate", "1");
        args.put("deviceID", "app");
        args.put("index", index);
        // type is "2" when secondLiveId is null or empty, otherwise "1"; for example, secondLiveId
        // "" gives type "2" and "123" gives "1".
        if (TextUtils.isEmpty(secondLiveId)) {
            args.put("type", "2");
        } else {
            args.put("type", "1");
        }
        // Custom tracking event with a fixed page name and event id 2101, carrying the args built
        // above.
        UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2101, "click_jingcaikandian", args);
    }

    /**
     * Generation reports nothing back to the callback; only a system error is made visible, as a
     * toast.
     */
    public void requestGenTimeMove(String liveId, String secondLiveId) {
        timeMoveGenBusiness = new TimeMoveGenBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                super.onSuccess(id, netResponse, netBaseOutDo, o);
            }

            @Override
            public void onError(int id, NetResponse netResponse, Object o) {
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
                if (netResponse != null) {
                    ToastUtils2.showToast(context, netResponse.getRetMsg());
                }
            }
        });
        timeMoveGenBusiness.request(liveId, secondLiveId);
    }

    /**
     * params must not be null, because its itemId and timeMovingId are read directly when the
     * request is sent.
     */
    public void requestTimeMoveEnd(String liveId, String secondLiveId, TimeMoveCheckResponseData params) {
        timeMoveEndBusiness = new TimeMoveEndBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                super.onSuccess(id, netResponse, netBaseOutDo, o);
                if (netBaseOutDo instanceof TimeMoveEndResponse) {
                    TimeMoveEndResponseData data = ((TimeMoveEndResponse) netBaseOutDo).getData();
                    // Generation starts only when the end response carries data; null data ends
                    // the chain silently.
                    if (data != null) {
                        // Calls the model's own method, so the stored generate business object is
                        // replaced by a new one.
                        requestGenTimeMove(liveId, secondLiveId);
                    }
                }
            }

            @Override
            public void onError(int id, NetResponse netResponse, Object o) {
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
            }
        });
        // The item id and time-moving id come from the earlier check result, which links ending to
        // a prior check.
        timeMoveEndBusiness.request(liveId, params.itemId, params.timeMovingId);
    }

    /**
     * Deletes one entry and reports its id back on success.
     */
    public void requestTimeMoveDelete(String liveId, String timeMoveId) {
        timeMoveDeleteBusiness = new TimeMoveDeleteBusiness(new DefaultNetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                super.onSuccess(id, netResponse, netBaseOutDo, o);
                // The id passed in, not anything from the response, is forwarded, and the response
                // type is not checked.
                if (timeMoveContentCallBackImpl != null) {
                    timeMoveContentCallBackImpl.timemoveDeleteSuccess(timeMoveId);
                }
            }

            @Override
            public void onError(int id, NetResponse netResponse, Object o) {
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
                if (netResponse != null) {
                    ToastUtils2.showToast(context, netResponse.getRetMsg());
                }
            }
        });
        timeMoveDeleteBusiness.request(liveId, timeMoveId);
    }

    /**
     * Destroys and clears each held business object, so a second call does nothing; later request
     * methods still work because they create new objects.
     */
    public void destory() {
        if (anchorLiveGoodsBusiness != null) {
            anchorLiveGoodsBusiness.destroy();
            anchorLiveGoodsBusiness = null;
        }
        if (timeMoveCheckBusiness != null) {
            timeMoveCheckBusiness.destroy();
            timeMoveCheckBusiness = null;
        }
        if (timeMoveGenBusiness != null) {
            timeMoveGenBusiness.destroy();
            timeMoveGenBusiness = null;
        }
        if (timeMoveEndBusiness != null) {
            timeMoveEndBusiness.destroy();
            timeMoveEndBusiness = null;
        }
        if (timeMoveDeleteBusiness != null) {
            timeMoveDeleteBusiness.destroy();
            timeMoveDeleteBusiness = null;
        }
    }
}
