package com.valtebex.taolive.sdk.model;

import java.util.HashMap;

/**
 * The ban state of the room's users as the comments mark it (user id -> forbidden type: 0 banned
 * in this room, 1 everywhere, 2 one day, 3 three days; -1 or absent, not banned).
 */
public class LiveUserBlacklist {
    private static final LiveUserBlacklist INSTANCE = new LiveUserBlacklist();
    private final HashMap<String, Integer> types = new HashMap<String, Integer>();

    public static LiveUserBlacklist getInstance() {
        return INSTANCE;
    }

    public synchronized void recordForbiddenType(String userId, int type) {
        types.put(userId, type);
    }

    public synchronized int getAppliedType(String userId) {
        Integer type = types.get(userId);
        return type == null ? -1 : type;
    }

    public synchronized void clear() {
        types.clear();
    }
}
