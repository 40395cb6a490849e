package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.util.JsonReader;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;

import java.io.IOException;

/**
 * Reads an animated property ({"a": 0|1, "k": value or keyframes}) into its animatable value.
 * Lengths are multiplied by the scale; integers (opacity 0-100) and colors are taken as they are.
 */
class AnimatableValueParser {

  static AnimatableFloatValue parseFloat(JsonReader reader, AeComposition composition, float scale)
      throws IOException {
    return new AnimatableFloatValue(KeyframesParser.parse(reader, composition, scale, FloatParser.INSTANCE));
  }

  static AnimatableIntegerValue parseInteger(JsonReader reader, AeComposition composition, float scale)
      throws IOException {
    return new AnimatableIntegerValue(KeyframesParser.parse(reader, composition, 1f, IntegerParser.INSTANCE));
  }

  static AnimatableColorValue parseColor(JsonReader reader, AeComposition composition, float scale)
      throws IOException {
    return new AnimatableColorValue(KeyframesParser.parse(reader, composition, 1f, ColorParser.INSTANCE));
  }
}
