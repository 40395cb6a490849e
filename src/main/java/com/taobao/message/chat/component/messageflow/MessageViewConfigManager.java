/*
 * Process-wide registry that maps a channel type plus a business type to an
 * IMessageViewConfigService. The nested holder class creates the single instance on the first
 * getInstance call. registerConfig stores each service under the joined key, and getConfig reads
 * it back, returning null when nothing was registered.
 */
package com.taobao.message.chat.component.messageflow;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :单例，用来管理配置。 按频道和业务类型读取
 */
public class MessageViewConfigManager {

    private static final String TAG = "MessageViewConfigManage";
    private Map<String, IMessageViewConfigService> configMap = new HashMap<>(2);

    private MessageViewConfigManager(){

    }

    private static class MessageViewConfigManagerHolder {
        static MessageViewConfigManager instance = new MessageViewConfigManager();
    }

    public static MessageViewConfigManager getInstance(){
        return MessageViewConfigManagerHolder.instance;
    }

    /**
     * @param channelType  频道类型
     * @param bizType   业务类型
     * @param viewConfigService
     */
    public void registerConfig(String channelType, String bizType, IMessageViewConfigService viewConfigService){
        // The key is a plain join, so ("ab","c") and ("a","bc") both become "abc" and share one
        // entry. Registering the same pair again replaces the earlier service.
        String key = channelType+bizType;
        configMap.put(key, viewConfigService);
    }

    public IMessageViewConfigService getConfig(String channelType, String bizType){
        String key = channelType+bizType;
        return configMap.get(key);
    }

}
