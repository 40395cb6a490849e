/*
 * Reads the fields of one stroke shape from a JSON object the caller has already opened, and
 * builds a ShapeStroke from them. Color, width, opacity and dash lengths are animated values, so
 * they go through AnimatableValueParser with the same composition and scale. Cap, join, miter
 * limit and the hidden flag are read as plain values. The loop stops at the end of the object
 * without consuming it, so the caller must close the object afterwards.
 */
package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.util.JsonReader;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeStroke;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeStrokeParser {

  static ShapeStroke parse(
      JsonReader reader, AeComposition composition, float globalScale)
      throws IOException {
    String name = null;
    AnimatableColorValue color = null;
    AnimatableFloatValue width = null;
    AnimatableIntegerValue opacity = null;
    ShapeStroke.LineCapType capType = null;
    ShapeStroke.LineJoinType joinType = null;
    float miterLimit = 0f;
    // Starts empty rather than null, so a stroke with no "d" entry still gets an empty dash list.
    List<AnimatableFloatValue> lineDashPattern = new ArrayList<>();
    AnimatableFloatValue offset = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "c":
          color = AnimatableValueParser.parseColor(reader, composition, globalScale);
          break;
        case "w":
          width = AnimatableValueParser.parseFloat(reader, composition, globalScale);
          break;
        case "o":
          opacity = AnimatableValueParser.parseInteger(reader, composition, globalScale);
          break;
        case "lc":
          // Codes are one-based: 1 picks the first LineCapType constant, 2 the second, and so on.
          capType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
          break;
        case "lj":
          // Join types use the same one-based mapping.
          joinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
          break;
        case "ml":
          miterLimit = (float) reader.nextDouble();
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        // Each dash entry is an object whose "n" names its role and whose "v" holds an animatable
        // length; entries with any other role are read and then dropped.
        case "d":
          reader.beginArray();
          while (reader.hasNext()) {
            String n = null;
            AnimatableFloatValue val = null;
            reader.beginObject();
            while (reader.hasNext()) {
              switch (reader.nextName()) {
                case "n":
                  n = reader.nextString();
                  break;
                case "v":
                  val = AnimatableValueParser.parseFloat(reader, composition, globalScale);
                  break;
                default:
                  reader.skipValue();
              }
            }
            reader.endObject();
            switch (n) {
              case "o":
                offset = val;
                break;
              case "d":
              case "g":
                // Marks the whole composition as having dashes, so a single dashed stroke is
                // enough to set it; the lengths keep the order they have in the array.
                composition.setHasDashPattern(true);
                lineDashPattern.add(val);
                break;
            }
          }
          reader.endArray();
          if (lineDashPattern.size() == 1) {
            // If there is only 1 value then it is assumed to be equal parts on and off.
            lineDashPattern.add(lineDashPattern.get(0));
          }
          break;
        default:
          reader.skipValue();
      }
    }

    return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width, capType, joinType,
        miterLimit,hidden);
  }

}
