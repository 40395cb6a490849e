package com.ut.share.executor;

import com.ut.share.SharePlatform;

import java.util.EnumMap;
import java.util.Map;

/**
 * One executor per platform, made when first asked for, so the app id registered with it and the
 * controller it builds are kept for later shares. Platforms without an executor give null.
 */
public class ExecutorFactory {

    private static final ExecutorFactory INSTANCE = new ExecutorFactory();

    private final Map<SharePlatform, IShareExecutor> mExecutors = new EnumMap<>(SharePlatform.class);

    public static ExecutorFactory getInstance() {
        return INSTANCE;
    }

    public synchronized IShareExecutor findExecutor(SharePlatform platform) {
        if (platform == null) {
            return null;
        }
        IShareExecutor executor = mExecutors.get(platform);
        if (executor == null) {
            switch (platform) {
                case Momo:
                    executor = new MomoExecutor();
                    break;
                case Flychat:
                    executor = new FlyChatExecutor();
                    break;
                case Bullet:
                    executor = new BulletExecutor();
                    break;
                default:
                    return null;
            }
            mExecutors.put(platform, executor);
        }
        return executor;
    }
}
