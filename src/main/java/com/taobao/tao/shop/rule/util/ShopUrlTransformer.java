/*
 * Decides which shop page URL to open and reports the result through the listener given at
 * construction. transformUrl first tries a special-shop rule and redirects on a match. Otherwise,
 * when the allWeexEnabled switch is on and the user is in the rollout, it looks for a fresh cached
 * route for the shop or seller. Failing that, it makes a remote route query whose answer is
 * written back to the cache. The non-redirect paths end in performCallMatchComplete, which records
 * metrics, picks the weex URL or the original URL, and classifies the page type.
 */
package com.taobao.tao.shop.rule.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.shop.ITBRouterUserInfoProvider;
import com.taobao.tao.shop.RouterUserInfo;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouterMTOP;
import com.taobao.tao.shop.industry.IndustryCacheManager;
import com.taobao.tao.shop.industry.MtopTaobaoWirelessShopRouteQueryRequest;
import com.taobao.tao.shop.industry.MtopTaobaoWirelessShopRouteQueryResponse;
import com.taobao.tao.shop.industry.MtopTaobaoWirelessShopRouteQueryResponseData;
import com.taobao.tao.shop.rule.data.ShopRuleResult;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * description：店铺路由相关的接口请求和判定
 * 目前该类分为两部分代码
 * 1、判断shopId/sellerId是否命中特殊店铺规则
 * 2、是否支持全量weex店铺
 */
public class ShopUrlTransformer {
    /**
     * Receives the final page type and URL; it is held for the transformer's lifetime.
     */
    @NonNull
    private OnTransformCompleteListener completeListener;
    /**
     * Supplies the current user for the rollout bucket check in isHitBucket.
     */
    @NonNull
    private ITBRouterUserInfoProvider routerUserInfoProvider;

    public ShopUrlTransformer(@NonNull OnTransformCompleteListener onTransformCompleteListener, @NonNull ITBRouterUserInfoProvider routerInfoProvider) {
        completeListener = onTransformCompleteListener;
        routerUserInfoProvider = routerInfoProvider;
    }

    /**
     * isLoft selects the loft variants of both the page type and the weex URL. start is taken here
     * so the timing stat covers the cache lookup, although the remote query path starts its own
     * clock.
     */
    public void transformUrl(String sId, String slrId, String shopTargetUrl, Context context, boolean isLoft){
        long start = System.currentTimeMillis();
        ShopRuleResult specialShopUrlResult = RuleUtil.getSpecialShopUrl(sId, slrId);
        if (specialShopUrlResult != null && specialShopUrlResult.isRuleMatched) {
            // When merging yields an empty URL the original target URL is used, so a matched rule
            // still ends in a redirect callback.
            String mergeUrl = RuleUtil.getMergeUrl(shopTargetUrl, specialShopUrlResult.url, true, "");
            if(TextUtils.isEmpty(mergeUrl)){
                mergeUrl=shopTargetUrl;
            }
            completeListener.onTransformComplete(TBShopPageType.SHOP_PAGE_REDIRECT, mergeUrl);
            return;
        }else{
            // Both switches are read with false as the default. A user passes if the all-users
            // switch is on or if their id or nick falls in the rollout bucket.
            if(ConfigUtil.getConfigValueToBool("shop","allWeexEnabled",false)){
                if (ConfigUtil.getConfigValueToBool("shop", "allWeexEnabledForAllUser", false) || isHitBucket()) {
                    ShopMonitorUtils.allWeexEnabledCacheRate("allWeexEnabled");
                    // With neither a shop id nor a seller id there is nothing to look up, so the
                    // original URL is used and reported as an old-style page.
                    if(TextUtils.isEmpty(sId)&&TextUtils.isEmpty(slrId)){
                        performCallMatchComplete(shopTargetUrl, isLoft, start,null);
                    }else{

                    IndustryCacheManager.IndustryQueryCacheNode cacheNode = IndustryCacheManager.findNode(context, sId, slrId);
                    // A cached node is used only if RuleUtil considers its creation time
                    // unexpired. A node that does not support weex gives a null weex URL, which
                    // leads to the old page without any network call.
                    if (cacheNode != null && !RuleUtil.isCacheExpired(cacheNode.cacheCreateTime)) {
                        String weexUrl = null;
                        if (cacheNode.supportWeex()) {
                            weexUrl = buildWeexUrl(isLoft, shopTargetUrl, cacheNode.shopTargetUrl,
                                    JSON.toJSONString(cacheNode.toRmvQueryParams));
                        }
                        performCallMatchComplete(shopTargetUrl, isLoft, start, weexUrl);
                    } else {
                        ShopMonitorUtils.allWeexEnabledCacheRate("mtop");
                        // The stale or absent node is passed along so that a failed query can
                        // still fall back to it.
                        requestRouterQuery(sId, slrId, shopTargetUrl, isLoft, context, cacheNode);
                    }
                }
                } else {
                    performCallMatchComplete(shopTargetUrl, isLoft, start,null);
                }
            }else{
                performCallMatchComplete(shopTargetUrl, isLoft, start,null);
            }
        }
    }

    //是否命中灰度流量的淘宝nickname或淘宝id
    private boolean isHitBucket() {
        // Without user info the user counts as outside the rollout.
        RouterUserInfo userInfo = routerUserInfoProvider.provideUserInfo();
        if (userInfo == null) {
            return false;
        }
        String userId = userInfo.userId;
        String userNick = userInfo.userNickName;
        return RuleUtil.isMatchBucketWithUserId(false, userId) || RuleUtil.isMatchNickNameWithNickName(userNick);
    }

    // 根据复杂配置规则产生的url
    private String buildWeexUrl(boolean isLoft, String oldUrl, String replaceUrl, String toRmvQueryParams) {
        // Loft pages derive their weex URL from the old URL alone and ignore the configured
        // replacement. Home pages merge the configured target into the old URL, removing the query
        // parameters listed in toRmvQueryParams, which arrive serialized as JSON.
        if (isLoft) {
            return RuleUtil.getLoftUrl(oldUrl);
        } else {
            return RuleUtil.getMergeUrl(oldUrl,RuleUtil.getConfigUrl(replaceUrl), false, toRmvQueryParams);
        }
    }

    /**
     * 查询店铺是否支持weex，失败时使用旧缓存
     *
     * @param inputShopUrl 输入的url
     */
    private void requestRouterQuery(@NonNull final String shopId, @NonNull final String sellerId,
                                    final String inputShopUrl,final boolean isLoft,
                                    final Context context,
                                    @Nullable final IndustryCacheManager.IndustryQueryCacheNode oldCache) {
        // transformUrl calls this only when at least one id is present; this guard returns without
        // notifying the listener.
        if(TextUtils.isEmpty(shopId)&&TextUtils.isEmpty(sellerId)){
            return;
        }
        final long start=System.currentTimeMillis();
        ShopMonitorUtils.allWeexEnabledCacheRate("mtop");
        MtopTaobaoWirelessShopRouteQueryRequest request = new MtopTaobaoWirelessShopRouteQueryRequest();
        // Each id is parsed separately, so a non-numeric shop id is logged and left unset while a
        // valid seller id is still sent.
        try {
            request.setShopId(Long.parseLong(shopId));
        } catch (Exception e) {
            Log.e("TBShopRouter", "illegal shopId " + shopId);
        }
        try {
            request.setSellerId(Long.parseLong(sellerId));
        } catch (Exception e) {
            Log.e("TBShopRouter", "illegal sellerId " + sellerId);
        }
        request.setInputShopUrl(inputShopUrl);
        IRemoteBaseListener remoteBaseListener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(
                    int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A successful response with no data is handled like a failure, so the old cache
                // can still be used.
                if (baseOutDo != null && baseOutDo instanceof MtopTaobaoWirelessShopRouteQueryResponse) {
                    MtopTaobaoWirelessShopRouteQueryResponseData response = ((MtopTaobaoWirelessShopRouteQueryResponse) baseOutDo).getData();
                    if(response==null){
                        procError();
                        return;
                    }
                    ShopMonitorUtils.shopRouterCoast("supportWeexShop-mtop",start);
                    // A node built from the response overwrites the cached entry, so the next
                    // transformUrl for this shop can skip the network.
                    IndustryCacheManager.IndustryQueryCacheNode cacheNode = updateCacheNode(response);
                    String weexUrl = null;
                    if (cacheNode.supportWeex()) {
                        weexUrl = buildWeexUrl(isLoft, inputShopUrl, cacheNode.shopTargetUrl,
                                JSON.toJSONString(cacheNode.toRmvQueryParams));
                    }
                    performCallMatchComplete(inputShopUrl, isLoft, start,weexUrl);
                } else {
                    procError();
                }
            }

            @NonNull
            private IndustryCacheManager.IndustryQueryCacheNode updateCacheNode(@NonNull
                                                                                        MtopTaobaoWirelessShopRouteQueryResponseData response) {
                IndustryCacheManager.IndustryQueryCacheNode node = new IndustryCacheManager.IndustryQueryCacheNode();
                node.shopId = shopId;
                node.sellerId = sellerId;
                node.toRmvQueryParams = response.toRmvQueryParams;
                node.shopStyle = response.shopStyle;
                node.shopTargetUrl = response.shopTargetUrl;
                IndustryCacheManager.updateCache(context, node);
                return node;
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                procError();
            }

            @Override
            public void onSystemError(int code, MtopResponse response, Object handler) {
                procError();
            }

            // Every failure path records the query time. It then falls back to the old cached node
            // only if one was passed in and supports weex; otherwise the old page is chosen.
            private void procError() {
                ShopMonitorUtils.shopRouterCoast("supportWeexShop-mtop",start);
                String weexUrl = null;
                if (oldCache != null && oldCache.supportWeex()) {
                    weexUrl = buildWeexUrl(isLoft, inputShopUrl, oldCache.shopTargetUrl,
                            JSON.toJSONString(oldCache.toRmvQueryParams));
                }
                performCallMatchComplete(inputShopUrl, isLoft, start,weexUrl);
            }
        };
        // On this path the completion callback comes from one of the listener methods above.
        TBShopRouterMTOP.request(request, MtopTaobaoWirelessShopRouteQueryResponse.class, remoteBaseListener);
    }

    /**
     * The metric is reported before the URL check. So a call where both the weex URL and the
     * target URL are empty is still recorded as an old-shop hit, even though the listener is not
     * called.
     */
    private void performCallMatchComplete(String shopTargetUrl, boolean isLoft, long start,@Nullable String weexUrl) {
        //优化成本结构埋点
        ShopMonitorUtils.handleShopTrack(weexUrl,isLoft,start);
        String toLoadUrl = weexUrl;
        if(TextUtils.isEmpty(toLoadUrl)){
            toLoadUrl = shopTargetUrl;
        }
        Log.i("shopintercept", "specialShopURL\uff1a " + toLoadUrl );
        if (!TextUtils.isEmpty(toLoadUrl)) {
            // The page type follows weexUrl, not the URL actually loaded. For example, a null
            // weexUrl with isLoft true gives SHOP_PAGE_OLD_LOFT together with the original URL.
            TBShopPageType pageType = calcShopPageType(weexUrl, isLoft);
            completeListener.onTransformComplete(pageType, toLoadUrl);
        }
    }

    private static TBShopPageType calcShopPageType(String shopTargetUrl, boolean isLoft) {
        if(TextUtils.isEmpty(shopTargetUrl)){
            if (isLoft) {
                return TBShopPageType.SHOP_PAGE_OLD_LOFT;
            } else {
                return TBShopPageType.SHOP_PAGE_OLD_HOME;
            }
        }else{
            if (isLoft) {
                return TBShopPageType.SHOP_PAGE_NEW_LOFT;
            } else {
                return TBShopPageType.SHOP_PAGE_NEW_HOME;
            }
        }
    }

    /**
     * Callback for the chosen page; on the special-rule path pageType is SHOP_PAGE_REDIRECT.
     */
    public interface OnTransformCompleteListener {
        void onTransformComplete(TBShopPageType pageType,String url);
    }
}
