package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the keyframes of an animated property object. "k" holds either one static value (a number,
 * an array of numbers or an object) or an array of keyframe objects; an expression (a string) gives
 * no keyframes.
 */
class KeyframesParser {

  static <T> List<Keyframe<T>> parse(JsonReader reader, AeComposition composition, float scale,
      ValueParser<T> valueParser) throws IOException {
    List<Keyframe<T>> keyframes = new ArrayList<>();
    if (reader.peek() == JsonToken.STRING) {
      reader.skipValue();
      return keyframes;
    }
    reader.beginObject();
    while (reader.hasNext()) {
      if (!"k".equals(reader.nextName())) {
        reader.skipValue();
        continue;
      }
      parseValueOfK(reader, composition, scale, valueParser, keyframes);
    }
    reader.endObject();
    setEndFrames(keyframes);
    return keyframes;
  }

  /**
   * Reads the value of a "k" key where the reader stands, adding its keyframes to the list (the
   * caller sets their end frames).
   */
  static <T> void parseValueOfK(JsonReader reader, AeComposition composition, float scale,
      ValueParser<T> valueParser, List<Keyframe<T>> keyframes) throws IOException {
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
      if (reader.peek() == JsonToken.NUMBER) {
        // A static value written as an array of numbers: the value parser reads its numbers.
        keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, false));
      } else {
        while (reader.hasNext()) {
          keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, true));
        }
      }
      reader.endArray();
    } else {
      keyframes.add(KeyframeParser.parse(reader, composition, scale, valueParser, false));
    }
  }

  /**
   * Each keyframe ends where the next starts and, when it has no end value, moves to the next one's
   * start value. A last keyframe without both values only marks the previous one's end: it is dropped.
   */
  static <T> void setEndFrames(List<Keyframe<T>> keyframes) {
    int size = keyframes.size();
    for (int i = 0; i < size - 1; i++) {
      Keyframe<T> keyframe = keyframes.get(i);
      Keyframe<T> next = keyframes.get(i + 1);
      keyframe.endFrame = next.startFrame;
      if (keyframe.endValue == null && next.startValue != null) {
        keyframe.endValue = next.startValue;
      }
    }
    if (size > 1) {
      Keyframe<T> last = keyframes.get(size - 1);
      if (last.startValue == null || last.endValue == null) {
        keyframes.remove(size - 1);
      }
    }
  }
}
