/*
 * Rejects Open API calls whose subscribe tag fails a per-API allow list. The static block reads
 * the "apiWhiteList" config once, at class load, falling back to DEFAULT_CONFIGS, and fills
 * sWhiteList with a map from API name to rule strings. accept checks only calls that carry a
 * "subscribe_tag" in request.ext and whose API has an entry. A failed check is reported through
 * the call's observer as ERR_CODE_WHITE_LIST_CHECK_FAIL, and matchWhite tests one rule against the
 * tag parsed as a Uri.
 */
package com.taobao.message.message_open_api.core.node;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Description : White list intercept node, check API list whether can use current subscribe channel.
 *
 */
public class WhiteListNode implements Consumer<CallManager.CallPackage> {

    /**
     * Default config: a JSON object whose keys are API names and whose values are arrays of rule
     * strings. Each rule is either a domain with an optional path prefix, or key=value.
     */
    private static final String DEFAULT_CONFIGS = "{\"toolAPI.configUtils.writeCPMConfig\":[\"taobao.com/app/mpds/Container/\",\"taobao.com/apps/market/msgrax/\",\"taobao.com/app/msgCardDinamicx/message_card/\",\"alicdn.com/msgCardDinamicx/message_card_jscore/\",\"taobao.com/app/tb-chatting/\",\"tmall.com/wow/z/hdwk/2021nianhuojie\",\"tmall.com/wow/z/hdwk/2021tmfarm\",\"tmall.com/wow/hdwk/act/2020nhj-single\",\"tmall.com/wow/z/hdwk/2021nianhuojie/forest-community\",\"tmall.com/wow/z/tmtjb/town\",\"taobao.com/app/zelda/xxl\",\"tmall.com/wow/z/zebra-try/zebra-rax\",\"tmall.com/wow/z/hdwk/doudizhu\",\"_ariver_appid=13417847\",\"_ariver_appid=3000000028714301\",\"taobao.com/wow/z/petgame/default\",\"tmall.com/wow/z/petgame/default\",\"tmall.com/wow/z/hdwk/tmfarm\",\"m.duanqu.com\"]}";

    /**
     * Only the static block fills this map. An API that is absent is never checked, and an API
     * mapped to an empty set refuses every tagged call.
     */
    private static Map<String, Set<String>> sWhiteList = new HashMap<>();

    static {
        String config = ConfigCenterManager.getDataConfig("apiWhiteList", DEFAULT_CONFIGS);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject allConfig = JSON.parseObject(config);
                if (allConfig != null) {
                    Set<String> apis = allConfig.keySet();
                    for (String api : apis) {
                        Set<String> whiteList = new HashSet<>();
                        JSONArray apiWhiteList = allConfig.getJSONArray(api);
                        if (!CollectionUtil.isEmpty(apiWhiteList)) {
                            for (int i = 0; i < apiWhiteList.size(); i++) {
                                whiteList.add(apiWhiteList.getObject(i, String.class));
                            }
                        }
                        sWhiteList.put(api, whiteList);
                    }
                }
            } catch (Exception e) {
                // On a parse error, entries already put stay and the rest are lost; if nothing was
                // parsed, accept checks no API.
                MessageLog.e(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void accept(CallManager.CallPackage cp) throws Exception {

        String subscribeTag = null;
        // This observer test also means cp.observer is non-null in the error branches below,
        // because those branches need a non-empty tag.
        if (cp.request != null && cp.observer != null && cp.request.ext != null
                && cp.request.ext.containsKey("subscribe_tag")) {
            subscribeTag = String.valueOf(cp.request.ext.get("subscribe_tag"));
        }
        // Calls without a tag, or for an API with no entry, return without touching the observer.
        if (!TextUtils.isEmpty(subscribeTag) && sWhiteList.containsKey(cp.api)) {
            Set<String> whiteList = sWhiteList.get(cp.api);
            if (!CollectionUtil.isEmpty(whiteList)) {
                boolean passWhiteList = false;
                Uri tagUri = Uri.parse(subscribeTag);
                for (String white : whiteList) {
                    if (matchWhite(tagUri, white)) {
                        passWhiteList = true;
                        break;
                    }
                }
                if (!passWhiteList) {
                    cp.observer.onError(new CallException(ErrorCodes.ERR_CODE_WHITE_LIST_CHECK_FAIL,
                            "API whiteList check fail!"));
                }
                // A match ends the check silently; only a miss reports an error.
                return;
            } else {
                // The API has an entry but no rules, so every tagged call is refused.
                cp.observer.onError(new CallException(ErrorCodes.ERR_CODE_WHITE_LIST_CHECK_FAIL,
                        "API whiteList check fail! -- this api all baned"));
            }
        }
    }

    private static boolean matchWhite(Uri uri, String white) {
        if (TextUtils.isEmpty(white)) {
            return false;
        }
        try {
            int eq = white.indexOf('=');
            // eq > 0 needs a non-empty key. A rule with a leading '=' or any '/' falls through to
            // host matching.
            if (eq > 0 && white.indexOf('/') < 0) {
                return white.substring(eq + 1).equals(uri.getQueryParameter(white.substring(0, eq)));
            }
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            int slash = white.indexOf('/');
            String domain = slash < 0 ? white : white.substring(0, slash);
            if (!host.equals(domain) && !host.endsWith("." + domain)) {
                return false;
            }
            if (slash < 0) {
                return true;
            }
            String path = uri.getPath();
            return path != null && path.startsWith(white.substring(slash));
        } catch (Exception e) {
            // Any parsing failure counts as no match.
            return false;
        }
    }
}
