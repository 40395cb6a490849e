/*
 * Describes a page that supplies a support Fragment, a tab id, title, track and hit-tag strings,
 * and a boolean stop hook.
 */
package com.taobao.tblive_opensdk.publish4;

import android.support.v4.app.Fragment;

public interface PluginPage {
    int getTabId();

    Fragment getPluginFragment();

    boolean onPluginStop();

    String getTitle();

    String getTrack();

    String getHitTag();
}
