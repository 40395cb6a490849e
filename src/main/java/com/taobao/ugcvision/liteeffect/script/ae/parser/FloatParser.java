package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.util.JsonReader;

import java.io.IOException;

/** A number (or the first number of an array), times the scale. */
class FloatParser implements ValueParser<Float> {

  static final FloatParser INSTANCE = new FloatParser();

  @Override
  public Float parse(JsonReader reader, float scale) throws IOException {
    return JsonUtils.valueFromObject(reader) * scale;
  }
}
