/*
 * A tagged value passed to native code: type says how data is to be read, and key can name the
 * value. The one-argument constructor infers the tag from the value's runtime class. It widens
 * Integer to Double and serializes any other non-string object to a JSON string.
 */
package com.taobao.windmill.bridge;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.orange.OrangeConfig;

import java.io.Serializable;
import java.util.Map;

public class WMLJSObject implements Serializable {

  private static final String TAG = "WMLJSObject";

  public static final int NUMBER = 1;
  /**
   * Because this constant is named String, the bare word String in expressions inside this class
   * means this int, while in type positions it still means java.lang.String.
   */
  public static final int String = 2;
  public static final int JSON_2 = 3;
  public static final int WSON = 4;

  public WMLJSObject(int type, Object origin) {
    this.type = type;
    data = origin;
  }

  public WMLJSObject(int type, Object origin, String key) {
    this.type = type;
    data = origin;
    this.key = key;
  }

  public WMLJSObject(Object origin) {
    // null becomes an empty String-typed value.
    if (origin == null) {
      type = String;
      data = "";
      return;
    }
    data = origin;
    if (origin instanceof Integer) {
      type = NUMBER;
      // Example: Integer 5 becomes Double 5.0 with type NUMBER. Long and Short fall through to
      // JSON_2 and are serialized as text.
      data = new Double((int) origin);
    } else if (origin instanceof Double) {
      type = NUMBER;
    } else if (origin instanceof Float) {
      type = NUMBER;
      boolean usePixelRatio = false;
      try {
        // Float handling depends on remote config: usePixelRatio set to "true" in
        // group_windmill_common keeps the fraction, and otherwise the value is truncated toward
        // zero. Example: 2.75f becomes 2.75 with the flag set and 2.0 without it, and also 2.0 if
        // reading the config throws.
        Map<String, String> groupConfigs = OrangeConfig.getInstance().getConfigs("group_windmill_common");
        if (groupConfigs != null) {
          String value = groupConfigs.get("usePixelRatio");
          if (value != null && Boolean.valueOf(value)) {
            usePixelRatio = true;
          }
        }
      } catch (Exception e) {
        data = new Double(((Float) origin).intValue());
        Log.e("usePixelRatio","exception usePixelRatio=false");
        return;
      }

      if (usePixelRatio == true) {
        data = new Double((float) origin);
        Log.e("usePixelRatio","usePixelRatio=true");
      } else {
        data = new Double(((Float) origin).intValue());
        Log.e("usePixelRatio","usePixelRatio=false");
      }
    } else if (origin instanceof String) {
      type = String;
    } else if (origin instanceof Object) {
      type = JSON_2;
      data = fromObjectToJSONString(origin, true);
    }

  }

  public String key;
  public int type;
  public Object data;

  /**
   * Returns an empty string when serialization throws. withFeature writes non-string map keys as
   * strings, so {1:"a"} becomes {"1":"a"}.
   */
  public static String fromObjectToJSONString(Object data, boolean withFeature) {
    String jsonMsg = "";
    try {
      if (withFeature) {
        jsonMsg = JSON.toJSONString(data, SerializerFeature.WriteNonStringKeyAsString);
      } else {
        jsonMsg = JSON.toJSONString(data);
      }
    } catch (Exception e) {
      Log.e(TAG, "fromObjectToJSONString exception:", e);
    }
    return jsonMsg;
  }
}
