/*
 * Builds a RecyclerView-style holder for a numeric view type by inflating the matching layout into
 * `parent` without attaching it and passing `hostActivity` to the holder. Type 1011 gives the
 * intro holder, 1012 the banner, 1013 to 1015 the host-says head, empty placeholder and item, and
 * 1016 and 1017 the follow-list footer and item.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class ViewHolderFactory {

	public static BaseViewHolder createViewHolder(ViewGroup parent,
			int viewType, Activity hostActivity) {
		// Stays null for any type outside 1011 to 1017, so callers get null for an unknown type.
		BaseViewHolder viewHolder = null;
		switch (viewType) {
		case 1011:
			// The inflater is taken from `SystemUtils.sApplication`, not from `hostActivity`, so
			// the layout is inflated with the application context.
			viewHolder = new ADIntroductionHolder(
					LayoutInflater.from(SystemUtils.sApplication).inflate(
							R.layout.taolive_ad_layer_introduction, parent,
							false), hostActivity);
			break;
		case 1012:
			viewHolder = new ADBannerHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(
					R.layout.taolive_ad_layer_banner, parent, false), hostActivity);
			break;
		case 1013:
			viewHolder = new AdHostSaysHeadHolder(
					LayoutInflater.from(SystemUtils.sApplication).inflate(
							R.layout.taolive_ad_layer_host_says_head, parent,
							false), hostActivity);
			break;
		case 1014:
			viewHolder = new AdHostSaysNoneHolder(
					LayoutInflater.from(SystemUtils.sApplication).inflate(
							R.layout.taolive_ad_layer_host_says_none, parent,
							false), hostActivity);
			break;
		case 1015:
			viewHolder = new AdHostSaysItemHolder(
					LayoutInflater.from(SystemUtils.sApplication).inflate(
							R.layout.taolive_ad_layer_host_says_item, parent,
							false), hostActivity);
			break;
		case 1016:
			viewHolder = new FollowLstFooterViewHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(
					R.layout.taolive_follow_more, parent, false), hostActivity);
			break;
		case 1017:
			viewHolder = new HomeFollowListItemViewHolder(LayoutInflater.from(SystemUtils.sApplication).inflate(
					R.layout.taolive_follow_item, parent, false), hostActivity);
			break;
		default:
			break;
		}

		return viewHolder;
	}
}
