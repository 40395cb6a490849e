package com.taobao.taolive.room.ui.fanslevel;

/**
 * The viewer's fan level in the current room, as the room's data last told it.
 */
public class FansLevelInfo {
    private static final FansLevelInfo sInstance = new FansLevelInfo();
    private String mCurrentLevel;

    public static FansLevelInfo getInstace() {
        return sInstance;
    }

    public String getCurrentLevel() {
        return mCurrentLevel;
    }

    public void setCurrentLevel(String level) {
        mCurrentLevel = level;
    }
}
