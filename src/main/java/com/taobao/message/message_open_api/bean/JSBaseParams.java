/*
 * Builds a parameter object from a JSON request. obtain reads the data source and identifier, then
 * parses a single conversation identifier and a list of them, then a single target and a list of
 * them. Last it maps the fetch strategy. A null input gives an instance with every scalar null and
 * both lists empty. An empty identifier is replaced by the current one from IdentifierUtil.
 */
package com.taobao.message.message_open_api.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.message.message_open_api_adapter.IdentifierUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class JSBaseParams {
    public String dataSource;
    public ConversationIdentifier conversationIdentifier;
    /**
     * Created empty so callers can iterate it even when no array was sent.
     */
    public List<ConversationIdentifier> conversationIdentifierList = new ArrayList<>();
    public Target target;
    public List<Target> targetList = new ArrayList<>();
    public String identifier;
    public FetchStrategy fetchStrategy;


    /**
     * Each key is read independently, so any subset of fields may be present.
     */
    public static JSBaseParams obtain(JSONObject jsonObject) {

        JSBaseParams result = new JSBaseParams();
        // Returns before the identifier fallback, so identifier and fetchStrategy stay null here.
        if (jsonObject == null) {
            return result;
        }
        result.dataSource = jsonObject.getString("dataSource");
        result.identifier = jsonObject.getString("identifier");
        // A missing or empty "identifier" falls back to IdentifierUtil.getCurrentIdentifier().
        if (TextUtils.isEmpty(result.identifier)) {
            result.identifier = IdentifierUtil.getCurrentIdentifier();
        }
        result.conversationIdentifier = ParamsUtil.parseConversationIdentifier(jsonObject.getJSONObject("conversationIdentifier"));
        JSONArray array = jsonObject.getJSONArray("conversationIdentifiers");
        if (array != null) {
            // Each array element is parsed in order and added as returned, with no filtering.
            for (int i = 0; i < array.size(); i++) {
                result.conversationIdentifierList.add(ParamsUtil.parseConversationIdentifier(array.getJSONObject(i)));
            }
        }
        result.target = ParamsUtil.parseTarget(jsonObject.getJSONObject("target"));
        array = jsonObject.getJSONArray("targets");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                result.targetList.add(ParamsUtil.parseTarget(array.getJSONObject(i)));
            }
        }

        result.fetchStrategy = parseStrategy(jsonObject);

        return result;
    }

    /**
     * Maps the "fetchStrategy" string to a FetchStrategy. A null object, a missing key or an
     * unknown value all give REMOTE_WHILE_INVALID_LOCAL.
     */
    public static FetchStrategy parseStrategy(JSONObject jsonObject) {

        FetchStrategy strategy = FetchStrategy.REMOTE_WHILE_INVALID_LOCAL;
        if (jsonObject != null) {
            String strategyStr = jsonObject.getString("fetchStrategy");
            if ("force_local".equals(strategyStr)) {
                strategy = FetchStrategy.FORCE_LOCAL;
            } else if ("force_remote".equals(strategyStr)) {
                strategy = FetchStrategy.FORCE_REMOTE;
            } else if ("remote_while_lack_local".equals(strategyStr)) {
                // "remote_while_lack_local" maps to the same value as the default.
                strategy = FetchStrategy.REMOTE_WHILE_INVALID_LOCAL;
            } else if ("local_and_remote".equals(strategyStr)) {
                // "local_and_remote" makes this method, and obtain, throw a RuntimeException.
                throw new RuntimeException("local_and_remote not supported");
            }
        }
        return strategy;
    }
}
