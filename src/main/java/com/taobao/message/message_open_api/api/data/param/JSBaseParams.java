/*
 * Turns a JSON request object into the parameters that the data API call handlers share:
 * identifier, data source, one conversation identifier and a list of them, one target and a list
 * of them, and a fetch strategy. obtain is the entry point. It fills a new instance field by field
 * and hands the parsing of each conversation identifier and target to ParamsUtil. The constructor
 * creates both lists empty, so handlers can iterate them even when the JSON has no arrays.
 */
package com.taobao.message.message_open_api.api.data.param;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class JSBaseParams {
    public String identifier;
    public String dataSource;
    public ConversationIdentifier conversationIdentifier;
    public List<ConversationIdentifier> conversationIdentifierList;
    public Target target;
    public List<Target> targetList;
    public FetchStrategy fetchStrategy;
    
    public JSBaseParams(){
        conversationIdentifierList = new ArrayList<>();
        targetList = new ArrayList<>();
    }
    /**
     * A null param returns an instance whose identifier stays null, because the provider fallback
     * below is never reached; the lists are still empty, not null.
     */
    public static JSBaseParams obtain(JSONObject param){
        JSBaseParams jsBaseParams = new JSBaseParams();
        if(param == null){
            return jsBaseParams;
        }
        jsBaseParams.dataSource = param.getString("dataSource");
        jsBaseParams.identifier = param.getString("identifier");
        // An empty "identifier" is replaced by the one from TaoIdentifierProvider, so handlers
        // that only check for an empty identifier proceed in that case.
        if(TextUtils.isEmpty(jsBaseParams.identifier)){
            jsBaseParams.identifier = TaoIdentifierProvider.getIdentifier();
        }
        
        JSONObject conversationIdentifier = param.getJSONObject("conversationIdentifier");
        jsBaseParams.conversationIdentifier  = ParamsUtil.parseConversationIdentifier(conversationIdentifier);
        JSONArray conversationIdentifiers = param.getJSONArray("conversationIdentifiers");
        if(conversationIdentifiers != null){
            for(int i=0;i<conversationIdentifiers.size();i++){
                // Each array entry is parsed in order, so list position i holds the result for
                // JSON index i.
                ConversationIdentifier cIdentifier = ParamsUtil.parseConversationIdentifier(conversationIdentifiers.getJSONObject(i));
                jsBaseParams.conversationIdentifierList.add(cIdentifier);
            }
        }
        JSONObject target = param.getJSONObject("target");
        jsBaseParams.target = ParamsUtil.parseTarget(target);
        JSONArray targets = param.getJSONArray("targets");
        if(targets != null){
            for (int i=0;i<targets.size();i++){
                Target parsedTarget = ParamsUtil.parseTarget(targets.getJSONObject(i));
                jsBaseParams.targetList.add(parsedTarget);
            }
        }
        
        // Only these exact lowercase strings are recognised; "remote_while_lack_local" maps to
        // REMOTE_WHILE_INVALID_LOCAL. An absent or unknown value leaves fetchStrategy null, while
        // "local_and_remote" throws, so obtain fails and the calling handler gets no parameters.
        String fetchStrategy = param.getString("fetchStrategy");
        if("force_local".equals(fetchStrategy)){
            jsBaseParams.fetchStrategy = FetchStrategy.FORCE_LOCAL;
        }else if("force_remote".equals(fetchStrategy)){
            jsBaseParams.fetchStrategy = FetchStrategy.FORCE_REMOTE;
        }else if("remote_while_lack_local".equals(fetchStrategy)){
            jsBaseParams.fetchStrategy = FetchStrategy.REMOTE_WHILE_INVALID_LOCAL;
        }else if("local_and_remote".equals(fetchStrategy)){
            throw new RuntimeException("local_and_remote not supported");
        }
        
        
        return jsBaseParams;
    }
}
