package com.taobao.message.uibiz.chat.chatbg;

import android.text.TextUtils;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackground;
import com.taobao.message.uibiz.datastore.MPChatBackgroundDaoHelper;

import java.util.concurrent.ConcurrentHashMap;

public class MPChatBackgroundManager {

    /**
     * Keyed by targetId; a later item for the same target replaces the earlier one.
     */
    private ConcurrentHashMap<String, MPChatBackground> cache;

    /**
     * The holder class creates the singleton lazily and thread-safely on first getInstance.
     */
    private static class ChatBackgroundManagerHolder {
        static MPChatBackgroundManager instance = new MPChatBackgroundManager();
    }

    private MPChatBackgroundManager() {
        cache = new ConcurrentHashMap<>(4);
    }

    public static MPChatBackgroundManager getInstance() {
        return ChatBackgroundManagerHolder.instance;
    }

    /**
     * add mpChatBackground to cache
     * @param mpChatBackground background info
     */
    public void addItem(MPChatBackground mpChatBackground) {
        // ConcurrentHashMap rejects null keys, so an item without a targetId throws here.
        cache.put(mpChatBackground.getTargetId(), mpChatBackground);
    }

    /**
     * get mpChatBackground from cache, it will be null if not present
     * @param targetId the target id
     * @return the cached chat background
     */
    public MPChatBackground getItem(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        return cache.get(targetId);
    }

    /**
     * check cache status, if return true it means we need to send request
     * @param targetId the target id
     * @return needUpdate?
     */
    public boolean needRequest(String targetId) {
        // A null targetId throws here, unlike getItem, which guards against it.
        MPChatBackground mpChatBackground = cache.get(targetId);
        // Times share the unit of the time provider; e.g. updated at 1000 with interval 500, a
        // request is needed only after 1500.
        return  null == mpChatBackground ||
                (ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() - mpChatBackground.getLastUpdateTime()) > mpChatBackground.getIntervalTime();
    }

    /**
     * get config from DB in background
     * @param srcType identifierType
     * @param targetId the target id
     */
    public void preload(final String identifier, final String srcType, final String targetId) {
        // Each call uses a helper bound to its own identifier and source type.
        final MPChatBackgroundDaoHelper helper = new MPChatBackgroundDaoHelper(identifier, srcType);
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Runs off the caller's thread, so getItem may return null until this finishes.
                MPChatBackground mpChatBackground = helper.queryConfig(targetId);
                if (null != mpChatBackground) {
                    addItem(mpChatBackground);
                }
            }
        });
    }

}
