/*
 * Maps messages rendered from Weex templates onto DinamicX templates. weexUrl2TemplateId reads the
 * message's wxTplUrl, resolves it against a url2TemplateId table from the weex2DinamicX config (or
 * the built-in default) and, when it finds a non-zero id, overwrites the view object's msgType.
 * optuUiData then builds the render data. When msgType was remapped it reshapes the data through
 * the dataAdapter table or the nested wxData payload; otherwise it returns precomputed
 * dinamicxConvertData. Both call init first, which loads the tables once into the shared
 * singleton.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.mdc.dinamicx.util.DXJSONDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WeexToDinamicXAdapter {

    private static final String KEY_URL_TEMPLATEID = "url2TemplateId";
    private static final String KEY_DATA_ADAPTER = "dataAdapter";
    private static final String KEY_WEEX_TPLURL = "wxTplUrl";
    private static final String KEY_WXDATA = "wxData";

    /**
     * Fallback config used when no weex2DinamicX value is configured: every listed template URL
     * maps to the same template id, and dataAdapter is empty, so no path rewriting happens by
     * default.
     */
    private static final String DEFAULT_VALUE = "{\n" +
            "    \"url2TemplateId\": {\n" +
            "        \"http://market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card?wh_ttid=native\": \"50001\",\n" +
            "        \"http://h5.m.taobao.com/js/chatting/redPacketRain_\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/app/tb-chatting/feed-cards/weitao?wh_ttid=native\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/app/tb-chatting/feed-cards/ssr?wh_ttid=native\": \"50001\",\n" +
            "        \"http://market.m.taobao.com/apps/market/interactchat/index.html?wh_ttid=native\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\": \"50001\"\n" +
            "    },\n" +
            "    \"dataAdapter\": {}\n" +
            "}";
    private static final String ORANGE_NAME_WEEX2DINAMICX = "weex2DinamicX";


    /**
     * Read by weexUrl2TemplateId and also written by it: every resolved URL is put back as an
     * exact key, so the table grows with each distinct URL seen.
     */
    private JSONObject url2TemplateIdJsonObject;
    /**
     * Config table from template URL to a dotted path; optuUiData shadows this name with a local
     * variable, so the field is always reached through this.
     */
    private JSONObject dataAdapterJsonObject;
    private IOrangeConfigProvider orangeConfigProvider;
    private boolean isInit = false;


    private static final WeexToDinamicXAdapter instance = new WeexToDinamicXAdapter();

    public static WeexToDinamicXAdapter getInstance() {
        return instance;
    }

    private WeexToDinamicXAdapter() {

    }

    /**
     * Runs at most once successfully: isInit is set only when the config parses to a non-null
     * object, so a null parse leaves both tables null and the next call retries. The provider is
     * assigned before parsing, so it is non-null after any call.
     */
    public void init() {
        if (isInit) {
            return;
        }
        orangeConfigProvider = new IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String orangeName, String defaultValue) {
                return ConfigCenterManager.getBusinessConfig(orangeName,defaultValue);
            }
        };
        String config = orangeConfigProvider.getBusinessConfig(ORANGE_NAME_WEEX2DINAMICX, DEFAULT_VALUE);
        JSONObject config2JsonObject = JSON.parseObject(config);
        if (config2JsonObject != null) {
            this.url2TemplateIdJsonObject = config2JsonObject.getJSONObject(KEY_URL_TEMPLATEID);
            this.dataAdapterJsonObject = config2JsonObject.getJSONObject(KEY_DATA_ADAPTER);
            isInit = true;
        }
    }


    /**
     * Returns true before init has run (no provider) and when the enableDinamicX config is absent,
     * because its default is "1"; only a configured value other than "1" disables the mapping.
     */
    public boolean isEnableDinamicX() {
        if (orangeConfigProvider == null){
            return true;
        }
        if ("1".equals(orangeConfigProvider.getBusinessConfig("enableDinamicX", "1"))){
            return true;
        }
        return false;
    }

    public void weexUrl2TemplateId(Message message,MessageVO messageVO){
        // Zero means no template found; msgType is changed only for a non-zero result.
        int templateId = 0;
        init();
        if (!isEnableDinamicX()){
            return;
        }
        if (orangeConfigProvider == null || url2TemplateIdJsonObject == null){
            return;
        }
        Object originalData = message.getOriginalData();
        // The original data is serialized and re-parsed so that a field can be read from it
        // whatever object type it is.
        JSONObject originalDataJsonObject = JSON.parseObject(JSON.toJSONString(originalData));
        String wxTplUrl = originalDataJsonObject.getString(KEY_WEEX_TPLURL);
        if (wxTplUrl == null){
            return;
        }
        Set<String> keySet = url2TemplateIdJsonObject.keySet();



        HashMap<String,Integer> fuzzyQueryData = null;
       // An exact key wins; otherwise every key that is a substring of the URL is tried in
       // iteration order and the last one decides the id, even if its value is 0. Example:
       // wxTplUrl "K?x=1" with key "K" mapped to 7 gives templateId 7.
       if (!url2TemplateIdJsonObject.containsKey(wxTplUrl)) {
           // fuzzy match: the last matching key decides the template id
           for (String key : keySet) {
               if (key != null && wxTplUrl.contains(key)) {
                   templateId = url2TemplateIdJsonObject.getIntValue(key);
                   if (templateId != 0){
                       if (fuzzyQueryData == null){
                           fuzzyQueryData = new HashMap<>(4);
                       }
                       fuzzyQueryData.put(wxTplUrl,templateId);
                   }
               }
           }
       } else {
           templateId = url2TemplateIdJsonObject.getInteger(wxTplUrl);
       }
       if (fuzzyQueryData != null && fuzzyQueryData.size() > 0){
           for (Map.Entry<String,Integer> entry:fuzzyQueryData.entrySet()){
               url2TemplateIdJsonObject.put(entry.getKey(), entry.getValue());
           }
       }

       // Caches the final result under the full URL, including 0 when nothing matched, so the same
       // URL takes the exact-match branch next time; this also overwrites the entry the fuzzy map
       // just wrote.
       url2TemplateIdJsonObject.put(wxTplUrl,templateId);

        if (templateId != 0) {
            messageVO.msgType = templateId;
        }
    }

    /**
     * The local dataAdapterJsonObject is the message's basic data from DXJSONDataUtil, not the
     * config table held in the field of the same name.
     */
    public JSONObject optuUiData(Message message,MessageVO messageVO) {
        init();
        JSONObject dataAdapterJsonObject = DXJSONDataUtil.getMessageBasicData(message);

        // This branch runs only when weexUrl2TemplateId changed msgType and the message's own type
        // is 110 or 141.
        if (message.getMsgType() != messageVO.msgType && (message.getMsgType() == 110 ||message.getMsgType() == 141)) {
            String wxTplUrl = dataAdapterJsonObject.getString(KEY_WEEX_TPLURL);
            if (orangeConfigProvider == null || this.dataAdapterJsonObject == null) {
                return dataAdapterJsonObject;
            }
            if (this.dataAdapterJsonObject != null && !this.dataAdapterJsonObject.keySet().isEmpty()
                    && !TextUtils.isEmpty(wxTplUrl)) {

                // The configured value is a dotted path into the data. For "a.b.c" the loop
                // descends to data.a.b and then copies its "c" value to the top level as data.c,
                // leaving the rest of the data in place.
                String key = this.dataAdapterJsonObject.getString(wxTplUrl);

                if (!TextUtils.isEmpty(key)) {
                    String[] split = key.split("\\.");
                    JSONObject temp = dataAdapterJsonObject;
                    for (int i = 0; i < split.length; i++) {
                        if (i != split.length - 1) {
                            temp = temp.getJSONObject(split[i]);
                        } else {
                            dataAdapterJsonObject.put(split[i], temp.get(split[i]));
                        }
                    }
                    return dataAdapterJsonObject;
                }
            }
            // With no path configured, the wxData string is parsed. If it holds no inner wxData
            // string, the parsed object replaces the string in the basic data. Otherwise the inner
            // string is parsed too, and the outer wxData object is returned instead of the basic
            // data.
            JSONObject wxData = JSON.parseObject(dataAdapterJsonObject.getString("wxData"));
            String tempData = wxData.getString("wxData");
            if (TextUtils.isEmpty(tempData)){
                dataAdapterJsonObject.put("wxData",wxData);
                return dataAdapterJsonObject;
            }
            JSONObject tempObject = JSON.parseObject(tempData);
            wxData.put("wxData",tempObject);
            return wxData;
        }


        // Messages outside the remap branch may carry precomputed render data; localExt is checked
        // before ext, then viewMap, and the first hit is returned as is.
        if (message.getLocalExt().containsKey("dinamicxConvertData")){
            return (JSONObject)message.getLocalExt().get("dinamicxConvertData");
        }
        if (message.getExt().containsKey("dinamicxConvertData")){
            return (JSONObject)message.getExt().get("dinamicxConvertData");
        }
        if (message.getViewMap().containsKey("dinamicxConvertData")){
            return (JSONObject)message.getViewMap().get("dinamicxConvertData");
        }

        return dataAdapterJsonObject;
    }


    private String inspectFinalUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }


    /**
     * Config lookup used by this adapter; init binds it to ConfigCenterManager.getBusinessConfig,
     * passing the default through.
     */
    public interface IOrangeConfigProvider {
        String getBusinessConfig(String orangeName, String defaultValue);
    }


}
