/*
 * Collects page, spm segments and custom properties through chained setters, then turns them into
 * a UT hit builder that subclasses finish and send. The setters return TrackEventBuilder, so
 * subclass methods such as the send calls must be made on the original reference, not at the end
 * of the chain.
 */
package com.taobao.tixel.himalaya.business.tracking;

import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 事件上报基类
 */
abstract class TrackEventBuilder {

  protected String page;
  /**
   * No code in these classes assigns eventId or arg1, so build writes "0" and null for them.
   */
  protected int eventId;
  protected String arg1;
  protected String spmFirst;
  protected String spmSecond;
  protected String spmThird;
  protected Map<String, String> properties;


  public TrackEventBuilder setPage(String page) {
    this.page = page;
    return this;
  }

  public TrackEventBuilder setSpmFirst(String spmFirst) {
    this.spmFirst = spmFirst;
    return this;
  }

  public TrackEventBuilder setSpmSecond(String spmSecond) {
    this.spmSecond = spmSecond;
    return this;
  }

  public TrackEventBuilder setSpmThird(String spmThird) {
    this.spmThird = spmThird;
    return this;
  }


  /**
   * Merges into a lazily created map. A null or empty argument changes nothing, and a repeated key
   * keeps the latest value.
   */
  public TrackEventBuilder addProperties(Map<String, String> map) {
    if ((map != null) && !map.isEmpty()) {
      if (this.properties == null) {
        this.properties = new HashMap<>();
      }
      this.properties.putAll(map);
    }
    return this;
  }


  public final UTHitBuilders.UTHitBuilder build() {
    final UTHitBuilders.UTHitBuilder utHitBuilder = new UTHitBuilders.UTHitBuilder();
    utHitBuilder.setProperty("_field_page", this.page);
    utHitBuilder.setProperty("_field_event_id", String.valueOf(this.eventId));
    utHitBuilder.setProperty("_field_arg1", this.arg1);

    // Joins segments with dots and skips empty ones: first "a", second "" and third "c" give
    // "a.c". A null spmFirst is appended as the text "null".
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(spmFirst);
    if (!TextUtils.isEmpty(spmSecond)) {
      stringBuffer.append("." + spmSecond);
    }
    if (!TextUtils.isEmpty(spmThird)) {
      stringBuffer.append("." + spmThird);
    }
    utHitBuilder.setProperty("spm-cnt", stringBuffer.toString());

    if (properties != null && !properties.isEmpty()) {
      utHitBuilder.setProperties(properties);
    }
    return utHitBuilder;
  }
}
