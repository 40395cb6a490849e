/*
 * A process-wide singleton that keeps message ids in a ConcurrentHashMap and saves that map as
 * JSON in shared preferences. init reads any saved JSON on the thread pool and replaces the map
 * with it. store writes the map on the thread pool, but only when init found nothing saved.
 * BroadCastMessageTypeSupportTipsProcessor uses getSize, put, hasStored and store to cap the tips
 * at three.
 */
package com.taobao.message.groupchat.groupbroad.preload;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MessageBroadCastTipsNumCache {

    private static final String TAG = "MessageBroadCastTipsNumCache>>>>>>>";
    private static MessageBroadCastTipsNumCache instance = new MessageBroadCastTipsNumCache();

    /**
     * This is a raw map whose keys are the ids passed to put. The processor stores "1" as each
     * value.
     */
    private ConcurrentHashMap messageBroadCastTipsNumCache;
    /**
     * Set only by init to the saved JSON string. A non-empty value means an earlier save exists.
     */
    private String cache;
    /**
     * 控制开关
     */
    private boolean open;

    public void open(boolean open){
        this.open=open;
    }

    public void put(String msgId, String createTime) {
        messageBroadCastTipsNumCache.put(msgId, createTime);
    }

    /**
     * Looks up by whatever key put stored, which the processor sets to message ids.
     */
    public Object get(String time) {
        return messageBroadCastTipsNumCache.get(time);
    }

    public int getSize() {
        return messageBroadCastTipsNumCache.size();
    }

    private MessageBroadCastTipsNumCache() {
        open=true;
        messageBroadCastTipsNumCache = new ConcurrentHashMap();
    }

    public static MessageBroadCastTipsNumCache getInstance() {
        return instance;
    }

    public void init() {
        //1: 从 sp 中取值
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The saved string is kept in cache even when the parse below fails, so hasStored
                // still reports true.
                cache = SharedPreferencesUtil.getStringSharedPreference(BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM);
                MessageLog.d("BaseRunnable", "injectDependencies====>>>>>>cache==" + cache);
                if (TextUtils.isEmpty(cache)) {
                    return;
                }
                try {
                    // This replaces the map reference, so ids put before this line runs stay in
                    // the old map and are not kept.
                    messageBroadCastTipsNumCache = JSON.parseObject(cache, ConcurrentHashMap.class);
                } catch (Exception e) {
                    MessageLog.e("BaseRunnable", MessageLog.getStackTrace(e));
                }
            }
        });
    }

    public synchronized boolean hasStored(){
        return !TextUtils.isEmpty(cache);
    }

    public void store() {
        // A value loaded by init is never overwritten: once a save exists, store does nothing.
        if (!TextUtils.isEmpty(cache)) {
            MessageLog.e(TAG, "store cancle cause cache is \n"+cache);
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // An empty map writes nothing, so the preference stays unset.
                if (messageBroadCastTipsNumCache != null && !messageBroadCastTipsNumCache.isEmpty()) {
                    String cacheKeys = JSON.toJSONString(messageBroadCastTipsNumCache);
                    SharedPreferencesUtil.addStringSharedPreference(BroadCastMessageTypeSupportTipsProcessor.KEY_SP_NUM, cacheKeys);
                    MessageLog.d("BaseRunnable", "KEY_SP_NUM stored!!>>>>>>>>" + cacheKeys);
                }
            }
        });
    }

    public void put(String msgId) {
    }

}
