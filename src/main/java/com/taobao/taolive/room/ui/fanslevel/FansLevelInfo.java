package com.taobao.taolive.room.ui.fanslevel;

import java.util.HashMap;
import java.util.Map;

/**
 * The viewer's fan level in the current room, as the room's data last told it.
 */
public class FansLevelInfo {
    private static final FansLevelInfo sInstance = new FansLevelInfo();
    private String mCurrentLevel;
    private String mScopeId;
    private String mSubScopeId;
    private String mOriginDetailData;
    private final Map<String, String> mRenderMap = new HashMap<>();

    /** Loads the fan levels' icons and colours (FansLevelManager keeps them). */
    public void getResources() {
        com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager.getInstance().loadResources();
    }

    /** The small icon of a fan level, once the levels' resources have loaded. */
    public String getFansLevelIconSmall(String level) {
        return com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager.getInstance().getSmallIcon(level);
    }

    public static FansLevelInfo getInstace() {
        return sInstance;
    }

    public String getCurrentLevel() {
        return mCurrentLevel;
    }

    public void setCurrentLevel(String level) {
        mCurrentLevel = level;
    }

    /** The fan group's scope and sub-scope ids, as a room page set them. */
    public void setScopeId(String scopeId) {
        mScopeId = scopeId;
    }

    public void setSubScopeId(String subScopeId) {
        mSubScopeId = subScopeId;
    }

    /** The fan-level detail as the room's data gave it (JSON), or null while nothing has. */
    public String getOriginDetailData() {
        return mOriginDetailData;
    }

    /** The render parameters the viewer's chat messages carry (empty until the room's data fills them). */
    public Map<String, String> getRenderMap() {
        return mRenderMap;
    }
}
