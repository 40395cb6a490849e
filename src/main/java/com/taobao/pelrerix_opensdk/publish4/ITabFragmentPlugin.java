/*
 * Contract for a tab plugin that supplies its fragment, title, tags, id and a stop hook.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.support.v4.app.Fragment;

public interface ITabFragmentPlugin {
	Fragment getPluginFragment();

	String getTitle();

	String getHitTag();

	String getTrack();

	int getTabId();

	boolean onPluginStop();
}
