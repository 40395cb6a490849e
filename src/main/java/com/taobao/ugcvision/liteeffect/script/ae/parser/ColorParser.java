/*
 * Decodes the color where the reader stands into one ARGB int. It takes three or four numbers,
 * bracketed or bare, and scales them to 0-255 when all are at most 1.
 */
package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * A color written as [r, g, b, a], each in 0-1 (After Effects) or all in 0-255; a missing alpha is
 * opaque.
 */
class ColorParser implements ValueParser<Integer> {

  static final ColorParser INSTANCE = new ColorParser();

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();
    double a = reader.peek() == JsonToken.NUMBER ? reader.nextDouble() : -1;
    while (reader.hasNext()) {
      reader.skipValue();
    }
    if (isArray) {
      reader.endArray();
    }
    // A missing alpha is -1, which passes this test. So [1, 0.5, 0] becomes 255, 127, 0 with alpha
    // 255, while [200, 10, 0] keeps its numbers and only gets alpha 255.
    if (r <= 1 && g <= 1 && b <= 1 && a <= 1) {
      r *= 255;
      g *= 255;
      b *= 255;
      a = a < 0 ? 255 : a * 255;
    } else if (a < 0) {
      a = 255;
    }
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
