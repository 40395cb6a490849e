package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.util.JsonReader;

import java.io.IOException;

/** A number (or the first number of an array), times the scale, rounded. */
class IntegerParser implements ValueParser<Integer> {

  static final IntegerParser INSTANCE = new IntegerParser();

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    return Math.round(JsonUtils.valueFromObject(reader) * scale);
  }
}
