package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.graphics.PointF;
import android.util.JsonReader;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;

import java.io.IOException;

/**
 * Reads one keyframe: "t" start frame, "s"/"e" start and end values, "o"/"i" the out and in bezier
 * handles of its easing, "h" 1 for a hold, "to"/"ti" the path control points of a moving point.
 */
class KeyframeParser {

  private static final float MAX_CP_VALUE = 100;

  static <T> Keyframe<T> parse(JsonReader reader, AeComposition composition, float scale,
      ValueParser<T> valueParser, boolean animated) throws IOException {
    if (!animated) {
      return new Keyframe<>(composition, valueParser.parse(reader, scale));
    }
    PointF cp1 = null;
    PointF cp2 = null;
    float startFrame = 0;
    T startValue = null;
    T endValue = null;
    boolean hold = false;
    PointF pathCp1 = null;
    PointF pathCp2 = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "t":
          startFrame = (float) reader.nextDouble();
          break;
        case "s":
          startValue = valueParser.parse(reader, scale);
          break;
        case "e":
          endValue = valueParser.parse(reader, scale);
          break;
        case "o":
          cp1 = JsonUtils.jsonToPoint(reader, 1f);
          break;
        case "i":
          cp2 = JsonUtils.jsonToPoint(reader, 1f);
          break;
        case "h":
          hold = reader.nextInt() == 1;
          break;
        case "to":
          pathCp1 = JsonUtils.jsonToPoint(reader, scale);
          break;
        case "ti":
          pathCp2 = JsonUtils.jsonToPoint(reader, scale);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();

    Interpolator interpolator;
    if (hold) {
      // A hold keeps the start value until the next keyframe.
      endValue = startValue;
      interpolator = new LinearInterpolator();
    } else if (cp1 != null && cp2 != null) {
      // Handles outside the unit square make a path that isn't a function of time: x is kept in
      // [0, 1], y within the range After Effects allows.
      interpolator = new PathInterpolator(clamp(cp1.x, 0, 1), clamp(cp1.y, -MAX_CP_VALUE, MAX_CP_VALUE),
          clamp(cp2.x, 0, 1), clamp(cp2.y, -MAX_CP_VALUE, MAX_CP_VALUE));
    } else {
      interpolator = new LinearInterpolator();
    }
    Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
    keyframe.pathCp1 = pathCp1;
    keyframe.pathCp2 = pathCp2;
    return keyframe;
  }

  private static float clamp(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }
}
