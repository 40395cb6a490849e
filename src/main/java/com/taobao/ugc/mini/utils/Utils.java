/*
 * Static helpers for merging fastjson objects, checking collections that may be null, turning a
 * JSON array into Item objects, and reading image dimensions.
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

public class Utils {
    /**
     * Merges source into target in place and returns target. Missing keys are added, nested
     * objects are merged recursively, arrays are appended and other values are overwritten. For
     * example, source {a:1,b:{x:2},c:[3]} merged into {a:0,b:{y:1},c:[1]} gives
     * {a:1,b:{y:1,x:2},c:[1,3]}.
     */
    public static JSONObject deepMerge(JSONObject source, JSONObject target) {
        for (String key: source.keySet()) {
            Object value = source.get(key);
            if (!target.containsKey(key)) {
                // new value for "key":
                target.put(key, value);
            } else {
                // existing value for "key" - recursively deep merge:
                Object targetValue = target.get(key);
                if (targetValue instanceof JSONObject && value instanceof JSONObject) {
                    JSONObject valueJson = (JSONObject)value;
                    deepMerge(valueJson, (JSONObject) targetValue);
                } else if (targetValue instanceof JSONArray && value instanceof JSONArray) {
                    JSONArray valueJsonArray = (JSONArray)value;
                    // Elements are appended without a duplicate check, so merging [1] into [1]
                    // gives [1,1].
                    for (int i=0;i<valueJsonArray.size(); i++) {
                        Object valueObj = valueJsonArray.get(i);
                        ((JSONArray) targetValue).add(valueObj);
                    }
                } else {
                    // When the types differ, such as an object against a string, the source value
                    // wins.
                    target.put(key, value);
                }
            }
        }
        return target;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Gives the same result as isCollectionEmpty: true for null or for an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static List<Item> parseJson2Items(String json) {
        List<Item> items = new ArrayList<>();
        JSONArray array = JSON.parseArray(json);
        // A null parse result or an empty array returns the empty list, never null.
        if (array == null || array.size() == 0) {
            return items;
        }
        for (int i = 0; i < array.size(); i++) {
            Item item = new Item();
            JSONObject object = array.getJSONObject(i);
            item.id = object.getString("id");
            item.pic = object.getString("picUrl");
            item.price = object.getString("price");
            item.title = object.getString("title");
            item.actionUrl = object.getString("actionUrl");
            // getIntValue gives 0 when sourceID is missing, while the string fields above stay
            // null.
            item.sourceId = object.getIntValue("sourceID");
            items.add(item);
        }
        return items;
    }

    public static ImageSize decodeImageSize(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; if decoding fails, Android
        // sets outWidth and outHeight to -1, and those values are returned as is.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        ImageSize imageSize = new ImageSize();
        imageSize.width = options.outWidth;
        imageSize.height = options.outHeight;
        return imageSize;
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
