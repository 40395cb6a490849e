/*
 * Wires the official-account module into the message flow. injectDependencies registers exported
 * components and a converter that adds read markers. preloadMessageRes installs one data-merge
 * preload processor for the given parent type per business type listed in remote config.
 */
package com.taobao.message.official;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.official.platform.PlatformDataMergeProcessor;
import com.taobao.message.ui.precompile.OfficialExportCRegister;

public class OfficialModule {
    /**
     * JSON array holding one business type, used when the config key has no value.
     */
    private static final String DEFAULT_BIZTYPE_VALUE = "[\"20423\"]";

    public static void injectDependencies(){
        OfficialExportCRegister.register();
        MessageViewConverter.addAdvConverter(new ReadLatestMessageConverter());
    }

    public static void preloadMessageRes(final String parentType){
        try {
            JSONArray jsonArray = JSONArray.parseArray(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("official_res_processor", DEFAULT_BIZTYPE_VALUE));
            int s = jsonArray.size();
            for(int i = 0;i < s;i++) {
                MessageResProcessorManager.getInstance().putProcessor(new PlatformDataMergeProcessor(parentType, jsonArray.getString(i)), true);
            }
        } catch (Exception e) {
            // Any failure, such as config that does not parse as a JSON array, falls back to
            // registering only the default business type.
            MessageResProcessorManager.getInstance().putProcessor(new PlatformDataMergeProcessor(parentType, "20423"), true);
        }
    }
}
