/*
 * Weex module whose methods the JS page calls into native code. It offers login state and login,
 * showing or hiding the owning component, toasts, screen config, UT params, opening URLs or a web
 * layer, and teardown. Several methods reach the DWComponent being rendered by casting
 * mWXSDKInstance to WXComponentInstance. Asynchronous results go back through
 * WXBridgeManager.callback with the callbackId that JS passed in. getUserLoginInfo is the
 * exception: it returns its result directly.
 */
package com.taobao.alilive.interactive.component.weex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.alilive.interactive.InteractiveCenter;
import com.taobao.alilive.interactive.adapter.DWInteractiveCallback;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.alilive.interactive.utils.ScreenUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex中 自定义module
 */
public class TaoLiveInstanceModule extends WXModule{
	private static final String TAG = "TaoLiveInstanceModule";

	@JSMethod(uiThread = false)
	public String getUserLoginInfo() {
		// Returns JSON such as {"isLogin":"true","info":{"userId":...,"nick":...}}. isLogin is a
		// string, not a boolean. An empty string is returned when there is no login adapter or
		// building the JSON fails.
		JSONObject result;
		String userInfo = "";
		ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
		if (loginAdapter != null) {
			try {
				result = new JSONObject();
				String isLogin = loginAdapter.checkSessionValid() ? "true" :"false";
				result.put("isLogin", isLogin);
				JSONObject user = new JSONObject();
				user.put("userId", loginAdapter.getUserId());
				user.put("nick", loginAdapter.getNick());
				result.put("info", user);
				userInfo = result.toString();
			} catch (Exception e) {
				Log.e(TAG, "getUserLoginInfo " + e.getMessage());
				userInfo = "";
			}
		}
		return userInfo;
	}

	@WXModuleAnno
	public void login(final String callbackId) {
		ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
		// The login UI needs an Activity context. Without one, or without an adapter, nothing
		// happens and callbackId is never answered.
		if (loginAdapter != null
				&& mWXSDKInstance != null
				&& mWXSDKInstance.getContext() instanceof Activity) {
			loginAdapter.login((Activity)mWXSDKInstance.getContext(), new ILoginAdapter.ILoginListener() {
				@Override
				public void onSuccess() {
					JSONObject json = new JSONObject();
					try {
						json.put("status", "success" );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Both outcomes answer the same callbackId, and only the status value differs.
					WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, json.toString());

				}

				@Override
				public void onFail() {
					JSONObject json = new JSONObject();
					try {
						json.put("status", "failed" );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, json.toString());
				}
			});
		}

	}

	@WXModuleAnno
	public void invisibale() {
		// The cast requires the page to run in a WXComponentInstance, and it fails otherwise.
		WXComponentInstance instance = (WXComponentInstance)mWXSDKInstance;
		instance.hide();
	}

	@WXModuleAnno
	public void visible() {
		WXComponentInstance instance = (WXComponentInstance)mWXSDKInstance;
		instance.show();
	}

	@WXModuleAnno
	public void toast(String toastMsg) {
		int duration = 0;
		String msg = "";
		if (!TextUtils.isEmpty(toastMsg)) {
			try {
				// Expects URL-encoded JSON with "message" and "duration". Decode or parse errors
				// leave msg empty, so no toast is shown.
				toastMsg = URLDecoder.decode(toastMsg, "utf-8");
				JSONObject json = new JSONObject(toastMsg);
				msg = json.optString("message");
				duration = json.optInt("duration");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		if (TextUtils.isEmpty(msg)) {
			Log.e(TAG, "toast param parse is null");
			return;
		}
		int toastLong = Toast.LENGTH_SHORT;
		// duration 5 gives LENGTH_LONG; duration 3, or a missing value read as 0, gives
		// LENGTH_SHORT.
		if (duration > 3) {
			toastLong = Toast.LENGTH_LONG;
		}
		Toast toast = Toast.makeText(mWXSDKInstance.getContext(), msg, toastLong);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@WXModuleAnno
	public void getConfig(String callbackId) {
		Map<String,String> map = new HashMap<String, String>();
		// Screen width and height are sent as decimal strings, together with a fixed version
		// string.
		map.put("sdkVersion", "4.1.0");
		map.put("width", Integer.toString(ScreenUtils.getScreenWidth(mWXSDKInstance.getContext())));
		map.put("height", Integer.toString(ScreenUtils.getScreenHeight(mWXSDKInstance.getContext())));

		WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JSON.toJSONString(map));
	}

	@WXModuleAnno
	public void getUTParams(String callbackId) {
		DWComponent component = ((WXComponentInstance) mWXSDKInstance).getComponent();

		JSONObject result = null;
		if (component != null) {
			result = component.getUTParams();
		}
		// An empty string is sent when there is no component or it has no UT params.
		WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, result != null ? result.toString() : "");
	}

	@WXModuleAnno
	public void openUrlAction(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Opening is delegated to the host adapter, and the call is a no-op when none is
		// registered.
		DWInteractiveCallback adapter = InteractiveCenter.getAdapter();
		if (adapter != null) {
			adapter.openUrl(url);
		}
	}

	@WXModuleAnno
	public void openWebViewLayer(String param) {
		if (param == null) {
			return;
		}

		// Stays null when the page is not in a WXComponentInstance, and the adapter receives that
		// null.
		DWComponent component = null;
		if (mWXSDKInstance instanceof WXComponentInstance) {
			component = ((WXComponentInstance) mWXSDKInstance).getComponent();
		}

		DWInteractiveCallback adapter = InteractiveCenter.getAdapter();
		if (adapter != null) {
			adapter.openWebViewLayer(mWXSDKInstance.getContext(), param, component);
		}
	}

	@WXModuleAnno
	public void destroy() {
		DWComponent component = null;

		// Only a DWWXComponent is torn down here. Its destroy detaches the container and destroys
		// this Weex instance as well.
		if (mWXSDKInstance instanceof WXComponentInstance) {
			component = ((WXComponentInstance) mWXSDKInstance).getComponent();
		}

		if (component != null && component instanceof DWWXComponent) {
			((DWWXComponent)component).destroy();
		}
	}
}
