/*
 * Helpers for JSON, collections and images. It merges JSON objects recursively and parses an item
 * array into Item objects. It also reads image dimensions without decoding pixels.
 */
package com.taobao.ugc.mini.utils;

import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataUtils {

	// Deep-merges "from" into "to": nested objects merge, arrays append, other values overwrite
	public static JSONObject merge(JSONObject from, JSONObject to){
		// "to" is changed in place and returned. Example: merging from {a:{x:1},l:[2]} into to
		// {a:{y:0},l:[1]} gives {a:{y:0,x:1},l:[1,2]}.
		for(String k: from.keySet()){
			Object v = from.get(k);
			// New keys copy the reference, so nested objects end up shared between from and to.
			if(!to.containsKey(k)){
				to.put(k, v);
				continue;
			}
			Object toV = to.get(k);
			if(toV instanceof JSONObject && v instanceof JSONObject){
				merge((JSONObject)v, (JSONObject)toV);
			} else if (toV instanceof JSONArray && v instanceof JSONArray) {
				JSONArray va = (JSONArray)v;
				// Arrays are concatenated, so duplicate elements are kept.
				for(int i =0; i < va.size(); i++){
					Object val = va.get(i);
					((JSONArray)toV).add(val);
				}
			} else {
				to.put(k, v);
			}
		}
		return to;
	}


	public static boolean isEmpty(Collection<?> data){
		return data == null || data.isEmpty();
	}
	/**
	 * Behaves exactly like isEmpty, since elements are never inspected.
	 */
	public static boolean isBlank(Collection<?> data){
		return isEmpty(data);
	}
	
	public static List<Item> parseItems(String itemsJson){
		List<Item> result = new ArrayList<Item>();
		JSONArray itemsArray = JSON.parseArray(itemsJson);
		// A null parse result or an empty array gives an empty list; the method never returns
		// null.
		if(itemsArray == null || itemsArray.size() == 0){
			return result;
		}
		for(int i =0; i < itemsArray.size(); i++){
			Item item = new Item();
			JSONObject obj = itemsArray.getJSONObject(i);
			item.id = obj.getString("id");
			item.pic = obj.getString("picUrl");
			item.price = obj.getString("price");
			item.title = obj.getString("title");
			item.actionUrl = obj.getString("actionUrl");
			// getIntValue yields 0 when sourceID is absent, while the getString fields above stay
			// null for missing keys.
			item.sourceId = obj.getIntValue("sourceID");
			
			result.add(item);
		}
		
		return result;
	}

	public static ImageSize decodeImageSize(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills in outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		ImageSize size = new ImageSize();
		size.width = options.outWidth;
		size.height = options.outHeight;

		return size;
	}


	public static class ImageSize {

		public int width;
		public int height;

		@Override
		public String toString() {
			return "ImageSize [width=" + width + ", height=" + height + "]";
		}


	}

	
}
