/*
 * Static facade forwarding each login and session call unchanged to
 * com.taobao.login4android.Login, logging only when a login starts.
 */
package com.taobao.login4android.api;

import android.os.Bundle;

import com.ali.user.mobile.log.TLogAdapter;

public class Login {
	public static void login(boolean showUI) {
		// Delegates with a null Bundle, so both login overloads reach the same call.
		login(showUI, (Bundle) null);
	}

	public static String getNick() {
		return com.taobao.login4android.Login.getNick();
	}

	public static String getUserId() {
		return com.taobao.login4android.Login.getUserId();
	}

	public static void login(boolean showUI, Bundle extParams) {
		// Error level is used for every login start, recording the showUI flag before delegation.
		TLogAdapter.e("login.Login", "start login: showUI:" + showUI);
		com.taobao.login4android.Login.login(showUI, extParams);
	}
	
	public static boolean checkSessionValid(){
		return com.taobao.login4android.Login.checkSessionValid();
	}
	
	public static String getSid(){
		return com.taobao.login4android.Login.getSid();
	}
	
	public static String getSubSid(){
		return com.taobao.login4android.Login.getSubSid();
	}

	public static String getHeadPicLink(){
		return com.taobao.login4android.Login.getHeadPicLink();
	}
}
