/*
 * Picks the page to open for a shop, seller and input URL, then passes the page type and URL to
 * the PageOpener. route tries several sources in order: a rule redirect, the remote config
 * switches with the user allow-list, a cached route, and finally an asynchronous route query. Each
 * path except the rule redirect ends in finishRouting. finishRouting opens the weex page when a
 * weex URL was built and the old page otherwise. The query listener caches each successful answer
 * and, on failure, falls back to the cache node it was given.
 */
package com.taobao.tao.shop.rule.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.shop.ShopRequestSender;
import com.taobao.tao.shop.ShopSession;
import com.taobao.tao.shop.ShopStore;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.industry.MtopTaobaoWirelessShopRouteQueryRequest;
import com.taobao.tao.shop.industry.MtopTaobaoWirelessShopRouteQueryResponse;
import com.taobao.tao.shop.industry.MtopTaobaoWirelessShopRouteQueryResponseData;
import com.taobao.tao.shop.industry.ShopRouteCache;
import com.taobao.tao.shop.industry.ShopRouteCache.CacheNode;
import com.taobao.tao.shop.rule.data.ShopRuleResult;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ShopRouter {

    /**
     * Receives the final page type and URL; only this class decides which one is used.
     */
    public interface PageOpener {
        void openPage(TBShopPageType type, String targetUrl);
    }

    @NonNull
    private PageOpener opener;

    @NonNull
    private ShopStore shopStore;

    public ShopRouter(@NonNull PageOpener opener, @NonNull ShopStore shopStore) {
        this.opener = opener;
        this.shopStore = shopStore;
    }

    public void route(String shopId, String sellerId, String url, Context context, boolean forLoft) {
        // The start time is passed to finishRouting so the tracker can record how long routing
        // took.
        long start = System.currentTimeMillis();

        ShopRuleResult ruleResult = RuleRegexChecker.matchRule(shopId, sellerId);
        // A matched rule wins over every later check; if building the redirect gives an empty
        // string, the input URL is opened as the redirect instead.
        if (ruleResult != null && ruleResult.isRuleMatched) {
            String redirectUrl = RuleRegexChecker.buildTargetUrl(url, ruleResult.url, true, "");
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = url;
            }
            opener.openPage(TBShopPageType.SHOP_PAGE_REDIRECT, redirectUrl);
            return;
        }
        // The switch defaults to false, so when config is unavailable the old page opens with the
        // input URL.
        if (!OrangeConfigUtil.getBoolean("shop", "allWeexEnabled", false)) {
            finishRouting(url, forLoft, start, null);
            return;
        }

        // Unless weex is enabled for everyone, only a session whose user id or nick matches the
        // checker's lists may go on; without a session, isWeexAllowed returns false.
        if (!OrangeConfigUtil.getBoolean("shop", "allWeexEnabledForAllUser", false)) {
            if (!isWeexAllowed()) {
                finishRouting(url, forLoft, start, null);
                return;
            }
        }
        ShopTracker.record("allWeexEnabled");

        // With neither id there is nothing to look up or query, so the old page opens.
        if (TextUtils.isEmpty(shopId) && TextUtils.isEmpty(sellerId)) {
            finishRouting(url, forLoft, start, null);
            return;
        }

        CacheNode cacheNode = ShopRouteCache.get(context, shopId, sellerId);
        // a cached route is used unless it is stale; otherwise the route is queried
        if (cacheNode != null && !RuleRegexChecker.isStale(cacheNode.cacheTime)) {
            String weexJsonUrl = null;
            if (cacheNode.isWeexShop()) {
                weexJsonUrl = buildWeexUrl(forLoft, url, cacheNode.shopTargetUrl, JSON.toJSONString(cacheNode.rmvQueryParams));
            }
            finishRouting(url, forLoft, start, weexJsonUrl);
            return;
        }
        ShopTracker.record("mtop");
        // A missing or stale node is still passed on, so a failed query can fall back to its
        // stored route.
        queryShopRoute(shopId, sellerId, url, forLoft, context, cacheNode);
    }

    /**
     * The two inputs give four types; for example, an empty weex URL with forLoft false gives
     * SHOP_PAGE_OLD_HOME, and a non-empty one with forLoft true gives SHOP_PAGE_NEW_LOFT.
     */
    private static TBShopPageType resolvePageType(String weexJsonUrl, boolean forLoft) {
        TBShopPageType pageType;
        if (TextUtils.isEmpty(weexJsonUrl)) {
            // old shop page
            if (forLoft) {
                pageType = TBShopPageType.SHOP_PAGE_OLD_LOFT;
            } else {
                pageType = TBShopPageType.SHOP_PAGE_OLD_HOME;
            }
        } else {
            // weex shop page
            if (forLoft) {
                pageType = TBShopPageType.SHOP_PAGE_NEW_LOFT;
            } else {
                pageType = TBShopPageType.SHOP_PAGE_NEW_HOME;
            }
        }
        return pageType;
    }

    private boolean isWeexAllowed() {
        ShopSession shopSession = shopStore.getSession();
        if (shopSession == null) {
            return false;
        }
        return RuleRegexChecker.matchesUserId(false, shopSession.userId)
                || RuleRegexChecker.matchesUserNick(shopSession.userNick);
    }

    /**
     * Loft URLs depend only on the input URL. Home URLs combine the input URL with the resolved
     * target URL and pass along, as a JSON string, the query parameters to remove.
     */
    private String buildWeexUrl(boolean forLoft, String inputShopUrl, String shopTargetUrl, String rmvQueryParams) {
        if (forLoft) {
            return RuleRegexChecker.buildLoftUrl(inputShopUrl);
        } else {
            String shopUrl = RuleRegexChecker.resolveTargetUrl(shopTargetUrl);
            return RuleRegexChecker.buildTargetUrl(inputShopUrl, shopUrl, false, rmvQueryParams);
        }
    }

    /**
     * The result arrives later through the listener, which then calls finishRouting; the method
     * itself opens nothing.
     */
    private void queryShopRoute(@NonNull final String shopId, @NonNull final String sellerId,
            final String url, final boolean forLoft, final Context context,
            @Nullable final CacheNode fallbackCacheNode) {
        if (TextUtils.isEmpty(shopId) && TextUtils.isEmpty(sellerId)) {
            return;
        }
        // This start is separate from route's, so both the recorded mtop cost and finishRouting's
        // timing cover only the query.
        final long start = System.currentTimeMillis();
        ShopTracker.record("mtop");
        MtopTaobaoWirelessShopRouteQueryRequest req = new MtopTaobaoWirelessShopRouteQueryRequest();
        // A non-numeric id is logged and left unset rather than stopping the request, so a query
        // can go out with only the other id; for example, an empty shopId makes parseLong throw
        // and only the sellerId is sent.
        try {
            req.setShopId(Long.parseLong(shopId));
        } catch (Exception e) {
            Log.e("TBShopRouter","illegal shopId " + shopId);
        }
        try {
            req.setSellerId(Long.parseLong(sellerId));
        } catch (Exception e) {
            Log.e("TBShopRouter","illegal sellerId " + sellerId);
        }
        req.setInputShopUrl(url);

        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int code, MtopResponse response, final BaseOutDo bod, final Object o) {
                // A missing or wrongly typed result is handled like a network error, so the
                // fallback node is used.
                if (bod == null || !(bod instanceof MtopTaobaoWirelessShopRouteQueryResponse)) {
                    procError();
                    return;
                }

                final MtopTaobaoWirelessShopRouteQueryResponseData data = (MtopTaobaoWirelessShopRouteQueryResponseData) bod.getData();
                if (data == null) {
                    procError();
                    return;
                }

                ShopTracker.recordCost("supportWeexShop-mtop", start);

                // The fresh node is put into the cache before routing, so later calls for this
                // shop can skip the query.
                CacheNode cacheNode = updateCacheNode(data);
                String weexJsonUrl = null;
                if (cacheNode.isWeexShop()) {
                    weexJsonUrl = buildWeexUrl(forLoft, url, cacheNode.shopTargetUrl, JSON.toJSONString(cacheNode.rmvQueryParams));
                }
                finishRouting(url, forLoft, start, weexJsonUrl);
            }

            private CacheNode updateCacheNode(@NonNull MtopTaobaoWirelessShopRouteQueryResponseData data) {
                CacheNode node = new CacheNode();
                node.shopId = shopId;
                node.sellerId = sellerId;
                node.rmvQueryParams = data.toRmvQueryParams;
                node.shopStyle = data.shopStyle;
                node.shopTargetUrl = data.shopTargetUrl;
                ShopRouteCache.put(context, node);
                return node;
            }

            @Override
            public void onError(int code, MtopResponse response, Object o) {
                procError();
            }

            @Override
            public void onSystemError(int code, MtopResponse response, Object o) {
                procError();
            }

            // Shared by every failure path: the old cache node is used only if it describes a weex
            // shop, otherwise the old page opens.
            private void procError() {
                ShopTracker.recordCost("supportWeexShop-mtop", start);
                String weexJsonUrl = null;
                if (fallbackCacheNode != null && fallbackCacheNode.isWeexShop()) {
                    weexJsonUrl = buildWeexUrl(forLoft, url, fallbackCacheNode.shopTargetUrl, JSON.toJSONString(fallbackCacheNode.rmvQueryParams));
                }
                finishRouting(url, forLoft, start, weexJsonUrl);
            }
        };
        ShopRequestSender.send(req,
                MtopTaobaoWirelessShopRouteQueryResponse.class,
                listener);
    }

    /**
     * An empty weex URL means the old page with the input URL; if the input URL is empty as well,
     * no page opens.
     */
    private void finishRouting(String url, boolean forLoft, long start, String weexJsonUrl) {
        // The result is recorded before the empty-URL check, so it is tracked even when nothing
        // opens.
        ShopTracker.recordResult(weexJsonUrl, forLoft, start);
        String new_url = weexJsonUrl;
        if (TextUtils.isEmpty(weexJsonUrl)) {
            new_url = url;
        }

        String logMessage = "specialShopURL： " + new_url;

        if (!TextUtils.isEmpty(new_url)) {
            TBShopPageType pageType = resolvePageType(weexJsonUrl, forLoft);
            opener.openPage(pageType, new_url);
        }
    }
}
