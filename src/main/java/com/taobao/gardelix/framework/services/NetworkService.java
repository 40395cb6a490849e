/*
 * Keeps one process-wide instance of each of seven bridge types, plus an enabled flag, in static
 * fields read and written through static accessors. Nothing is created here, so each getter
 * returns null until its setter has run, and a later set replaces the value for every caller.
 */
package com.taobao.gardelix.framework.services;

import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.gardelix.framework.services.model.BridgeMarker;
import com.taobao.gardelix.framework.services.model.WeexEventListener;
import com.taobao.gardelix.framework.services.model.GlobalLayoutProvider;
import com.taobao.gardelix.framework.services.network.ApplicationProvider;
import com.taobao.gardelix.framework.services.playback.ConfigProvider;
import com.taobao.gardelix.framework.services.status.NavigationHandler;

public class NetworkService{

	/**
	 * The fields are package-private, so classes in this package can also assign them directly
	 * without going through the setters.
	 */
	static BridgeLogger configProvider;
	static BridgeMarker listener;
	static ApplicationProvider network;
	static ConfigProvider playback;
	static NavigationHandler liveStatus;
	/**
	 * Starts as true; no method in this class reads or changes it.
	 */
	static boolean enabled = true;
	static GlobalLayoutProvider userInfo;
	static WeexEventListener anchor;

	public static BridgeLogger getConfigProvider() {
		return configProvider;
	}

	/**
	 * The argument is stored without a null check, so passing null clears the stored instance.
	 */
	public static void setConfigProvider(BridgeLogger configProvider) {
		NetworkService.configProvider = configProvider;
	}

	public static void setListener(BridgeMarker listener) {
		NetworkService.listener = listener;
	}

	public static ApplicationProvider getNetwork() {
		return network;
	}

	public static void setNetwork(ApplicationProvider network) {
		NetworkService.network = network;
	}

	public static void setPlayback(ConfigProvider playback) {
		NetworkService.playback = playback;
	}

	public static ConfigProvider getPlayback() {
		return playback;
	}

	public static NavigationHandler getLiveStatus() {
		return liveStatus;
	}

	public static void setLiveStatus(NavigationHandler liveStatus) {
		NetworkService.liveStatus = liveStatus;
	}

	public static void setUserInfo(GlobalLayoutProvider userInfo) {
		NetworkService.userInfo = userInfo;
	}

	public static GlobalLayoutProvider getUserInfo() {
		return userInfo;
	}

	public static void setAnchor(WeexEventListener anchor) {
		NetworkService.anchor = anchor;
	}

	public static WeexEventListener getAnchor() {
		return anchor;
	}
}
