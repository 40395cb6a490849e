/*
 * Talks to MTOP services for one account, chosen by mIdentifier, to fetch item details and to add
 * or remove an item as a favourite. Each method builds a request and an MtopBusiness tied to that
 * account's user id and the TTID, registers a listener that turns the outcome into DataCallback
 * calls, and starts the request asynchronously. Detail responses are parsed by parseGoodsItemBean
 * into the GoodsItem that was passed in, and that same instance is returned through onData. The
 * favourite calls update its collected flag and report failures with the codes "-1" for an
 * unexpected response body, "-2" for a business error and "-3" for a system error.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.adapter;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.MPRecommendItemService;
import com.taobao.message.uibiz.chat.goodsrecommend.adapter.mtop.MtopTaobaoDetailGetdetailRequest;
import com.taobao.message.uibiz.chat.goodsrecommend.adapter.mtop.MtopTaobaoMercuryAddCollectRequest;
import com.taobao.message.uibiz.chat.goodsrecommend.adapter.mtop.MtopTaobaoMercuryDelCollectsRequest;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BcRecommendItemAdapter implements MPRecommendItemService {
    /**
     * Prefix to which an item id is appended to form the item link; the constructor replaces it
     * with the value configured under URL_KEY, or the same default.
     */
    private String ITEM_URL_BASE = "http://item.taobao.com/item.htm?id=";
    private String URL_KEY = "bc_menu_goods_url";
    private static final  String TAG = "BcRecommendItemAdapter";
    private final String mIdentifier;

    public BcRecommendItemAdapter(String mIdentifier) {
        this.mIdentifier = mIdentifier;
        ITEM_URL_BASE = ConfigCenterManager.getBusinessConfig(URL_KEY, "http://item.taobao.com/item.htm?id=");
    }

    /**
     * Fills in goodsItem with price, title, image and link from the detail service; on success the
     * callback gets onData followed by onComplete, while failures pass on the server's code and
     * message and never call onComplete.
     */
    @Override
    public void loadGoodsItemDetail(final GoodsItem goodsItem, final DataCallback<GoodsItem> callback) {
        MtopTaobaoDetailGetdetailRequest itemDetailRequest = new MtopTaobaoDetailGetdetailRequest();
        itemDetailRequest.setItemNumId(String.valueOf(goodsItem.getGoodsItemId()));
        itemDetailRequest.setDetail_v("2.0.2");
        try {
            // Builds a body shaped like {"exParams":{"id":..., "includeSku":false, "ttid":...}}
            // and passes it as a string; if building it throws, the request is still sent without
            // exParams.
            JSONObject data = new JSONObject();
            JSONObject exParams = new JSONObject();
            exParams.put("id", String.valueOf(goodsItem.getGoodsItemId()));
            exParams.put("includeSku", false);
            exParams.put("ttid", Env.getTTID());
            data.put("exParams", exParams);
            itemDetailRequest.setExParams(data.toString());
        } catch (Exception e1) {

        }
        // The user id of the account for mIdentifier is bound to the request.
        MtopBusiness mtopBusiness = CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), itemDetailRequest, com.taobao.message.kit.util.Env.getTTID(), Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        mtopBusiness.registerListener(new IRemoteBaseListener() {

            /**
             * 系统错误回调函数
             *
             * @param i
             * @param mtopResponse
             * @param o
             */
            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            /**
             * 业务处理成功回调函数
             *
             * @param i
             * @param mtopResponse
             * @param baseOutDo
             * @param o
             */
            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Parsing runs on the shared thread pool, so onData and onComplete reach the
                // caller on a pool thread, while errors arrive on the listener's thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            JSONObject jsonObject = mtopResponse.getDataJsonObject();
                            parseGoodsItemBean(goodsItem, jsonObject);
                            callback.onData(goodsItem);
                            callback.onComplete();
                        }
                    }
                });
            }

            /**
             * 业务处理错误回调函数
             *
             * @param i
             * @param mtopResponse
             * @param o
             */
            @Override
            public void onError(int i, final MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        });
        mtopBusiness.startRequest();
    }

    @Override
    public void addCollection(final GoodsItem goodsItem, final DataCallback<GoodsItem> callback) {
        // Marks the item as a favourite; only a result of "true" or the ALREADY_COLLECT error code
        // counts as success, and both set collected to true.
        MtopTaobaoMercuryAddCollectRequest request = new MtopTaobaoMercuryAddCollectRequest();
        request.setAppName("taobao_wx_android");
        request.setItemId(goodsItem.getGoodsItemId());
        MtopBusiness business = CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()),
                                                     request,
                                                     com.taobao.message.kit.util.Env.getTTID(),
                                                     Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType,final MtopResponse response,BaseOutDo data,Object requestContext){
                JSONObject objRes = response.getDataJsonObject();
                try {
                    // Anything other than a "result" field equal to "true" falls through to the
                    // "-1" error below, as does a JSONException.
                    if (objRes.has("result") && "true".equals(objRes.getString("result"))) {
                        goodsItem.setCollected(true);
                        if (callback != null) {
                            callback.onData(goodsItem);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    MessageLog.e(TAG, "addCollection error data error", e);
                }
                if (callback != null) {
                    callback.onError("-1", "addCollection error data error", response);
                }
            }
            @Override
            public void onError(int requestType, final MtopResponse response, Object requestContext) {
                MessageLog.e(TAG, "addCollection error");
                // An item that is already a favourite is reported as success, so the UI shows it
                // as collected.
                if("ALREADY_COLLECT".equals(response.getRetCode())) {
                    // do nothing just update ui
                    goodsItem.setCollected(true);
                    if(callback != null){
                        callback.onData(goodsItem);
                    }
                } else {
                    if(callback != null){
                        callback.onError("-2", "addCollection error", response);
                    }
                }
            }
            @Override
            public void onSystemError(int requestType, final MtopResponse response, Object requestContext) {
                MessageLog.e(TAG, "addCollection onSystemError error");
                if (callback != null) {
                    callback.onError("-3", "addCollection onSystemError error", response);
                }
            }
        }).startRequest();
    }

    @Override
    public void cancelCollection(final GoodsItem goodsItem, final DataCallback<GoodsItem> callback) {
        MtopTaobaoMercuryDelCollectsRequest request = new MtopTaobaoMercuryDelCollectsRequest();
        request.setAppName("taobao_wx_android");
        JSONArray jsonArray = new JSONArray();
        // The service takes a JSON array of ids; one item with id 123 becomes "[123]".
        jsonArray.put(goodsItem.getGoodsItemId());
        request.setItemIds(jsonArray.toString());
        request.setFavType(1L);

        MtopBusiness business = CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()),
                                             request,
                                             Env.getTTID(),
                                             Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));

        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, final MtopResponse response,BaseOutDo data,Object requestContext){
                JSONObject objRes = response.getDataJsonObject();
                try {
                    if (objRes.has("result") && "true".equals(objRes.getString("result"))) {
                        goodsItem.setCollected(false);
                        if (callback != null) {
                            callback.onData(goodsItem);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    MessageLog.e(TAG, "cancelCollection error data error", e);
                }
                // Reached when the result is missing or not "true", or when reading it throws.
                if (callback != null) {
                    callback.onError("-1", "cancelCollection error data error", response);
                }
            }
            @Override
            public void onError(int requestType, final MtopResponse response, Object requestContext){
                MessageLog.e(TAG, "cancelCollection error");
                if("ALREADY_COLLECT".equals(response.getRetCode())) {
                    // do nothing just update ui
                    goodsItem.setCollected(true);
                    if(callback != null){
                        callback.onData(goodsItem);
                    }
                } else {
                    if(callback != null){
                        callback.onError("-2", "cancelCollection error", response);
                    }
                }
            }
            @Override
            public void onSystemError(int requestType, final MtopResponse response, Object requestContext){
                MessageLog.e(TAG, "cancelCollection onSystemError error");
                if (callback != null) {
                    callback.onError("-3", "cancelCollection onSystemError error", response);
                }
            }
        }).startRequest();
    }

    /**
     * Walks the detail response and sets fields on goodsItem. Any missing key is skipped silently,
     * but a JSONException stops the walk, and then the fields after that point, including the
     * link, are not set.
     */
    private void parseGoodsItemBean(GoodsItem goodsItem, JSONObject jsonObject) {
        try {
            if (jsonObject.has("apiStack")) {
                // Only the first apiStack entry is read.
                JSONArray apiStackJsonArr = jsonObject.getJSONArray("apiStack");
                if (apiStackJsonArr.length() > 0) {
                    JSONObject apiStackJsonObj = apiStackJsonArr.getJSONObject(0);
                    if (apiStackJsonObj.has("value")) {
                        // "value" holds JSON text rather than an object, so it is parsed a second
                        // time.
                        JSONObject valueJsonObj = new JSONObject(apiStackJsonObj.getString("value"));
                        if (valueJsonObj.has("price")) {
                            JSONObject priceJson = valueJsonObj.getJSONObject("price");
                            if (priceJson.has("price")) {
                                JSONObject nowPriceJson = priceJson.getJSONObject("price");
                                if (nowPriceJson.has("priceText")) {
                                    String nowPriceStr = nowPriceJson.getString("priceText");
                                    // A price range keeps only its lower end, so "12.00-30.00" has
                                    // its dash at 5 and becomes "12.00"; a dash at position 0
                                    // fails pos > 0, so the text is kept whole.
                                    int pos = nowPriceStr.indexOf("-");
                                    if (pos > 0) {
                                        nowPriceStr = nowPriceStr.substring(0, pos);
                                    }
                                    goodsItem.setNowPrice(nowPriceStr);
                                }
                            }
                            if (priceJson.has("extraPrices")) {
                                JSONArray originPricesJson = priceJson.getJSONArray("extraPrices");
                                if (originPricesJson.length() > 0) {
                                    // The first extra price is taken as the original price and
                                    // trimmed the same way.
                                    JSONObject originPriceJson = originPricesJson.getJSONObject(0);
                                    if (originPriceJson.has("priceText")) {
                                        String originPriceStr = originPriceJson.getString("priceText");
                                        int pos = originPriceStr.indexOf("-");
                                        if (pos > 0) {
                                            originPriceStr = originPriceStr.substring(0, pos);
                                        }
                                        goodsItem.setOriginPrice(originPriceStr);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (jsonObject.has("item")) {
                JSONObject itemJson = jsonObject.getJSONObject("item");
                if (itemJson.has("title")) {
                    goodsItem.setGoodsItemTitle(itemJson.getString("title"));
                }
                if (itemJson.has("images")) {
                    JSONArray imgsJson = itemJson.getJSONArray("images");
                    if (imgsJson.length() > 0) {
                        // Only the first image becomes the main image.
                        goodsItem.setMainImageUrl(imgsJson.getString(0));
                    }
                }
            }
            // Builds the link from ITEM_URL_BASE and the id, for example id 123 gives the base
            // followed by "123".
            goodsItem.setGoodsItemUrl(ITEM_URL_BASE + goodsItem.getGoodsItemId());
        } catch (JSONException e) {
            MessageLog.e(TAG,"loadItemDetail error data error");
        }
    }
}
