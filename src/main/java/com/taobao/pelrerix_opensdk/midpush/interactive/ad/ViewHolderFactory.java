/*
 * Maps a list view type code to an inflated layout and the holder class that binds it. The codes
 * 1016 and 1017 match the dataType set by FollowLstFooterObj and HomeFollowListItemObj, linking
 * each data object to its holder.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;

public class ViewHolderFactory {

    /**
     * Inflates with the application context, not the parent's, and passes attachToRoot false so
     * the view is not added to parent here; the Activity is handed to the holder.
     */
    public static BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Activity hostActivity) {
        switch (viewType) {
            case 1011:
                return new ADIntroductionHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_ad_layer_introduction, parent, false), hostActivity);
            case 1012:
                return new ADBannerHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_ad_layer_banner, parent, false), hostActivity);
            case 1013:
                return new AdHostSaysHeadHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_ad_layer_host_says_head, parent, false), hostActivity);
            case 1014:
                return new AdHostSaysNoneHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_ad_layer_host_says_none, parent, false), hostActivity);
            case 1015:
                return new AdHostSaysItemHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_ad_layer_host_says_item, parent, false), hostActivity);
            case 1016:
                return new FollowLstFooterViewHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_follow_more, parent, false), hostActivity);
            case 1017:
                return new HomeFollowListItemViewHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(R.layout.taolive_follow_item, parent, false), hostActivity);
            // Unknown view types give null, so callers should pass only the codes listed above.
            default:
                return null;
        }
    }
}
