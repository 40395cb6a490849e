/*
 * Turns an interactive message's JSON payload into a DWInteractiveObject. msgId and the channel
 * are added into its jsData, and urlMap entries are built from per-key objects. Any parse failure
 * returns null and records a failure with the app monitor, keyed by msgId.
 */
package com.taobao.alilive.interactive.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.alilive.interactive.InteractiveCenter;
import com.taobao.alilive.interactive.utils.InteractiveUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DWProtocolParser {
	//这个方法用来解析互动信息JSON数据
	public static DWInteractiveObject parse(String msgId, String topic, String data) {
		// Empty data returns null without a monitor record.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		DWInteractiveObject object = null;
		try {
			JSONObject json = new JSONObject(data);
			object = new DWInteractiveObject();
			object.jsData = json.optJSONObject("jsData");
			object.utParams = json.optJSONObject("utParams");
			if (object.jsData != null) {
				// jsData is changed in place, so the page receives the message id and channel with
				// its data.
				object.jsData.put("msgId", msgId);
				object.jsData.put("bizCode", InteractiveCenter.getChannel());
			}
			// urlMap is required. getJSONObject throws when it is missing, and the whole parse
			// then returns null.
			object.urlMap = parseUrlMap(json.getJSONObject("urlMap"));
			object.name = json.optString("name");
			object.materialName = json.optString("materialName");
			object.topic = topic;
		} catch (Exception e) {
			Log.e("DWProtocolParser", "parse error --- " + e.toString());
			TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "interactive_parse", InteractiveUtils.buildMonitorArg(msgId), e.toString());
			object = null;
		}
		return object;
	}
	
	public static Map<String, DWInteractiveUrl> parseUrlMap(JSONObject json) throws Exception{
		Map<String, DWInteractiveUrl> map = new HashMap<String, DWInteractiveUrl>();
		if (json == null) {
			return map;
		}
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = String.valueOf(iterator.next());
			// Each value must be a JSON object. Any other value throws, which fails the whole
			// parse.
			JSONObject object = json.getJSONObject(key);
			if (object == null) {
				continue;
			}
			
			DWInteractiveUrl iu = new DWInteractiveUrl();
			// A non-empty sub channel replaces the url of every entry. For example, sub channel
			// "x" gives each entry url "x", while urlV2 is still read from the entry.
			if (!TextUtils.isEmpty(InteractiveCenter.getSubChannel())) {
				iu.url = InteractiveCenter.getSubChannel();
			} else {
				iu.url = object.optString("url");
			}
			
			iu.urlContent = object.optString("urlContent");
			iu.type = object.optString("type");
			iu.urlV2 = object.optString("urlV2");
			map.put(key, iu);
		}
		
		return map;
	}
}
