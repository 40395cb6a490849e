/*
 * Callback surface for interactive content: shows or hides components, opens back covers or
 * videos, follows users, shares, reports created objects and query results, supplies biz data, and
 * toggles video clicks.
 */
package com.taobao.avplayer;

import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveObject;

import java.util.Map;

public interface IctTmpCallback {
    void showAllInteractiveCmp(boolean show);
    void openBackCover(int periodIndex);
    void addFollow(String userId, String bizType);
    void onQueryInteractiveSucceed(Map<String, String> map);
    void share(int periodIndex, int shareMedium, int pos);
    void onCreateInteractiveObject(DWInteractiveObject object, DWVideoScreenType screenType);
    void openVideo(int videoType, int videoIndex);
    String getBizData();

    void setVideoClickable(boolean isEnabled);
}
