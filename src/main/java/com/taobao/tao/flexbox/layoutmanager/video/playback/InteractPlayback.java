/*
 * Runs one video player behind the Playback interface, through a single shared object returned by
 * playback(). init builds the player from a VideoModel2 with a builder, keeps the built instance
 * and its root view, and hands itself over as the ao callback. The control and query methods
 * forward to that instance; before init or after destroy they do nothing or return -1 or false.
 * The onVideo callbacks turn start, end and click into VideoEvents for the listener, and reset the
 * background to black on start and on error.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.ao;
import com.taobao.avplayer.bc;
import com.taobao.avplayer.common.r;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2;
import com.taobao.tao.flexbox.layoutmanager.video.event.VideoClickEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.VideoEndEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.VideoStartEvent;
import com.taobao.tao.flexbox.layoutmanager.video.params.DestroyParams;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

@Keep
public class InteractPlayback extends BasePlayback implements ao {
	/**
	 * There is one shared instance, so every caller of playback() shares tbdwInstance,
	 * videoRootView and the listener; a second init replaces both fields without running destroy
	 * on the earlier instance.
	 */
	static InteractPlayback instance = new InteractPlayback();
	public static Playback playback() {
		return instance;
	}
	FrameLayout videoRootView;
	public bc tbdwInstance;

	public void preload() {

	}
	@Override
	public void init(Context context, int width, int height, VideoModel2 params) {
		// The context is cast to Activity, so any other Context throws ClassCastException.
		bc.a_2 builder = new bc.a_2((Activity)context);
		if (height > 0) {
			builder.d(height);
		}
		if (width > 0) {
			builder.c(width);
		}
		builder.a(params.src);
		builder.l(false);
		if (!TextUtils.isEmpty(params.bizCode)) {
			builder.d(params.bizCode);
		}
		if (!TextUtils.isEmpty(params.videoId)) {
			builder.b(params.videoId);
		}
		// interactiveId and userId go through Long.valueOf, so a non-numeric string throws
		// NumberFormatException and init stops before building.
		if (!TextUtils.isEmpty(params.interactiveId)) {
			long interactiveId = Long.valueOf(params.interactiveId);
			builder.a(interactiveId);
		}
		if (!TextUtils.isEmpty(params.userId)) {
			long userId = Long.valueOf(params.userId);
			builder.b(userId);
		}
		if (!TextUtils.isEmpty(params.videoSource)) {
			builder.c(params.videoSource);
		}
		if (params.utParams != null) {
			builder.a(getUTParams(params.utParams));
		}

		// mode may be null. Values other than "mute" and "normal" change nothing in this
		// block.
		if ("mute".equals(params.mode)) {
			builder.e(true);
			builder.f(false);
		} else if ("normal".equals(params.mode)) {
			builder.e(false);
			builder.f(true);
			builder.k(true);
		}

		// This runs after the mode block, so the k(true) set for "normal" mode is always replaced
		// by the autoLoop value.
		if(params.autoLoop) {
			builder.k(true);
		} else {
			builder.k(false);
		}

		if (!TextUtils.isEmpty(params.aspectRatio)) {
			if ("CENTER_CROP".equals(params.aspectRatio)) {
				builder.a(DWAspectRatio.DW_CENTER_CROP);
			} else if ("FIT_CENTER".equals(params.aspectRatio)) {
				builder.a(DWAspectRatio.DW_FIT_CENTER);
			} else if ("FIT_X_Y".equals(params.aspectRatio)) {
				builder.a(DWAspectRatio.DW_FIT_X_Y);
			}
		}

		if (params.loop) {
			builder.j(false);
		}
		if (params.hideControls) {
			builder.i(true);
		}

		// Any non-null cover, even an empty one, yields a center-cropped image view loading that
		// URL, which is set as the front cover.
		if (params.cover != null) {
			TUrlImageView coverView = new TUrlImageView(context);
			coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			coverView.setImageUrl(params.cover);
			a_2 frontCover = new a_2();
			frontCover.a(coverView);
			builder.h(true);
			builder.a(frontCover);
		}

		bc tbdw = builder.b();

		// This object, the ao implementation holding the onVideo methods, is handed over here;
		// destroy and onActivityPause later hand over null, and onActivityResume hands over this
		// again.
		tbdw.a(this);
		if (!params.autoStart) {
			tbdw.k();
		}

		videoRootView = (FrameLayout) tbdw.w();
		if("mute".equals(params.mode)) {
			setVideoViewUnClickable(videoRootView);
		}

		tbdwInstance = tbdw;

		// Inside the anonymous hook, this is the hook object, so the click event's target is that
		// object, not the playback; the hook returns the listener's result, or false with no
		// listener.
		tbdwInstance.a(new r() {
			@Override
			public boolean hook() {
				return fireEvent(new VideoClickEvent(this));
			}
		});

	}

	public void mute(boolean mute) {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.g(mute);
	}

	@Override
	public void play(View view) {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.m();
	}

	/**
	 * params may be null, which skips c(true); the callback is detached before y(), then the
	 * listener and both fields are cleared, so later calls are no-ops until the next init.
	 */
	@Override
	public void destroy(DestroyParams params, View view) {
		if (tbdwInstance == null) {
			return;
		}

		if (params != null && params.stop) {
			tbdwInstance.c(true);
		}
		tbdwInstance.a((ao)null);
		tbdwInstance.y();
		listener(null);
		videoRootView = null;
		tbdwInstance = null;
	}

	@Override
	public int position() {
		if (tbdwInstance == null) {
			return -1;
		}
		return tbdwInstance.v();
	}

	@Override
	public void seek(int time) {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.b(time);
	}

	@Override
	public View videoView() {
		return videoRootView;
	}

	@Override
	public void setVideoBackgroundColor(int videoBackgroundColorId) {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.a(videoBackgroundColorId);
	}

	/**
	 * A u() value of 1 counts as playing and 2 as paused; any other value makes both playing and
	 * paused return false.
	 */
	@Override
	public boolean playing() {
		if (tbdwInstance == null) {
			return false;
		}
		return tbdwInstance.u() == 1;
	}

	@Override
	public boolean paused() {
		if (tbdwInstance == null) {
			return  false;
		}
		return tbdwInstance.u() == 2;
	}

	/**
	 * Keys pass through String.valueOf and each value is cast to String, so a non-string value
	 * such as a number throws ClassCastException; an empty object gives an empty map.
	 */
	private HashMap<String,String> getUTParams(JSONObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Object setK:obj.keySet()) {
			String key = String.valueOf(setK);
			String value = (String)obj.get(key);
			map.put(key, value);
		}
		return map;
	}
	private void setVideoViewUnClickable(ViewGroup videoRootView) {
	}

	private void resetVideoBackground() {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.a(Color.BLACK);
	}

	public void onActivityPause() {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.a((ao)null);
	}

	public void onActivityResume() {
		if (tbdwInstance == null) {
			return;
		}
		tbdwInstance.a(this);
	}

	@Override
	public void onVideoError(Object player, int what, int extra) {
		resetVideoBackground();
	}

	@Override
	public void onVideoClose() {

	}

	@Override
	public void onVideoFullScreen() {

	}

	@Override
	@Keep
	public void onVideoInfo(Object player, int what, int extra) {

	}

	@Override
	public void onVideoNormalScreen() {

	}

	@Override
	public void onVideoPause(boolean clicked) {

	}

	@Override
	public void onVideoPlay() {

	}

	@Override
	public void onVideoPrepared(Object player) {

	}

	@Override
	public void onVideoProgressChanged(int currentPosition, int duration, int percent) {

	}

	@Override
	public void onVideoSeekTo(int position) {

	}

	/**
	 * The start event fires first, then the background is reset to black, replacing any color set
	 * through setVideoBackgroundColor.
	 */
	@Override
	public void onVideoStart() {
		fireEvent(new VideoStartEvent(this));
		resetVideoBackground();
	}

	/**
	 * hasNext comes from x() and stays false once the instance has been destroyed.
	 */
	@Override
	public void onVideoComplete() {
		boolean hasNext = false;
		if (tbdwInstance != null) {
			hasNext = tbdwInstance.x();
		}
		fireEvent(new VideoEndEvent(this, hasNext));
	}
}
