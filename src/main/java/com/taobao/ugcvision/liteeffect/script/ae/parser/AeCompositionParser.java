/*
 * Turns a composition JSON string into an AeComposition in one forward pass of an android
 * JsonReader. parse walks the top-level keys, hands each layer object to parseLayer and the asset
 * array to parseAssets, and calls composition.init with everything collected only after the root
 * object is closed. Every nested reader works on the same JsonReader and leaves it just past the
 * value it consumed, so begin and end calls must stay paired. The scale derived from "w" is passed
 * down to each reader of a size or position, while rotation, opacity, colors and effect values are
 * read with 1f. Fonts and font characters are left empty.
 */
package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.SparseArrayCompat;
import android.util.JsonReader;
import android.util.JsonToken;

import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.DocumentData;
import com.taobao.ugcvision.liteeffect.script.ae.Font;
import com.taobao.ugcvision.liteeffect.script.ae.FontCharacter;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.Marker;
import com.taobao.ugcvision.liteeffect.script.ae.ResourceAsset;
import com.taobao.ugcvision.liteeffect.script.ae.ScaleXY;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableColorValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableIntegerValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePathValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePointValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableScaleValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableSplitDimensionPathValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTextFrame;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTransform;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.BaseAnimatableValue;
import com.taobao.ugcvision.liteeffect.script.ae.content.CircleShape;
import com.taobao.ugcvision.liteeffect.script.ae.content.ContentModel;
import com.taobao.ugcvision.liteeffect.script.ae.content.Mask;
import com.taobao.ugcvision.liteeffect.script.ae.content.RectangleShape;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeFill;
import com.taobao.ugcvision.liteeffect.script.ae.content.ShapeGroup;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;
import com.taobao.ugcvision.liteeffect.script.ae.effect.EffectValue;
import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an After Effects composition exported as JSON (the keys of the AE export: "w", "h", "ip",
 * "op", "fr", "layers", "assets", "markers") into an AeComposition, scaled so that the composition
 * is desireWidth wide. The lite effect's own layer keys are named as the Layer fields they fill
 * ("bindDataName", "resourceId", "scaleType", "maxTextLength", ...), as the theme template's keys
 * are. Masks are kept as an empty list (the engine draws none).
 */
public class AeCompositionParser {

  /**
   * Returns a fresh composition. Throws IOException from JsonReader on malformed JSON, and
   * IllegalArgumentException from Color.parseColor when "bgColor" is not a color string.
   */
  public static AeComposition parse(String json, float desireWidth) throws IOException {
    JsonReader reader = new JsonReader(new StringReader(json));
    AeComposition composition = new AeComposition();
    // Stays 1 when "w" is missing or not positive, so nothing is rescaled and a zero width never
    // divides.
    float scale = 1f;
    int width = 0;
    int height = 0;
    float startFrame = 0f;
    float endFrame = 0f;
    float frameRate = 0f;
    // Used as the background when the script has no "bgColor" key.
    int bgColor = Color.TRANSPARENT;
    String version = null;
    List<Layer> layers = new ArrayList<>();
    // Top-level layers keyed by their "ind" id. A duplicate id replaces the earlier entry in this
    // map, while both layers stay in the list.
    LongSparseArray<Layer> layerMap = new LongSparseArray<>();
    Map<String, List<Layer>> precomps = new HashMap<>();
    Map<String, ResourceAsset> images = new HashMap<>();
    List<Marker> markers = new ArrayList<>();
    // "w" is read before the layers and assets in an AE export, so the scale is known when they
    // are read.
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "w":
          width = reader.nextInt();
          if (width > 0) {
            // Example: a "w" of 1000 with desireWidth 500 gives scale 0.5, so a 1000 by 800
            // composition gets bounds of 500 by 400.
            scale = desireWidth / width;
          }
          break;
        case "h":
          height = reader.nextInt();
          break;
        case "ip":
          // Frame numbers and the frame rate are times, not pixels, so they are never scaled.
          startFrame = (float) reader.nextDouble();
          break;
        case "op":
          endFrame = (float) reader.nextDouble();
          break;
        case "fr":
          frameRate = (float) reader.nextDouble();
          break;
        case "v":
          version = reader.nextString();
          break;
        case "bgColor":
          bgColor = Color.parseColor(reader.nextString());
          break;
        case "layers":
          reader.beginArray();
          while (reader.hasNext()) {
            // Each layer is handed this composition before the composition is initialized; init
            // runs only at the end of parse.
            Layer layer = parseLayer(reader, composition, scale);
            layers.add(layer);
            layerMap.put(layer.layerId, layer);
          }
          reader.endArray();
          break;
        case "assets":
          parseAssets(reader, composition, scale, precomps, images);
          break;
        case "markers":
          // A second "markers" key replaces the first list rather than adding to it.
          markers = parseMarkers(reader);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    // Width and height are truncated after scaling; for example, 1081 at scale 0.5 gives 540.
    Rect bounds = new Rect(0, 0, (int) (width * scale), (int) (height * scale));
    // Runs last, with the lists and maps filled above, an empty font character table and an empty
    // font map.
    composition.init(version, bounds, startFrame, endFrame, frameRate, bgColor, layers, layerMap,
        precomps, images, new SparseArrayCompat<FontCharacter>(), new HashMap<String, Font>(), markers);
    return composition;
  }

  /**
   * Fills precomps and images from the "assets" array. An asset whose id repeats overwrites the
   * earlier entry in its map.
   */
  private static void parseAssets(JsonReader reader, AeComposition composition, float scale,
      Map<String, List<Layer>> precomps, Map<String, ResourceAsset> images) throws IOException {
    reader.beginArray();
    while (reader.hasNext()) {
      String id = null;
      List<Layer> layers = null;
      int width = 0;
      int height = 0;
      String fileName = null;
      String dirName = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "id":
            id = reader.nextString();
            break;
          case "layers":
            layers = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
              // Precomposition layers get the same scale as top-level ones but go only into the
              // list kept under the asset id, not into layerMap.
              layers.add(parseLayer(reader, composition, scale));
            }
            reader.endArray();
            break;
          case "w":
            // Asset sizes are scaled and truncated the same way as the composition bounds.
            width = (int) (reader.nextInt() * scale);
            break;
          case "h":
            height = (int) (reader.nextInt() * scale);
            break;
          case "p":
            fileName = reader.nextString();
            break;
          case "u":
            dirName = reader.nextString();
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();
      // An asset with layers is a precomposition; any other is a file (image, video or audio).
      if (layers != null) {
        precomps.put(id, layers);
      } else if (fileName != null) {
        // An asset with neither "layers" nor "p" is dropped. dirName stays null when "u" is
        // missing.
        images.put(id, new ResourceAsset(width, height, id, fileName, dirName));
      }
    }
    reader.endArray();
  }

  /**
   * Markers as the AE export writes them: "cm" comment, "tm" start frame, "dr" duration in frames.
   */
  private static List<Marker> parseMarkers(JsonReader reader) throws IOException {
    List<Marker> markers = new ArrayList<>();
    reader.beginArray();
    while (reader.hasNext()) {
      // Missing keys leave a null comment and a zero start or duration.
      String comment = null;
      float frame = 0f;
      float duration = 0f;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "cm":
            comment = reader.nextString();
            break;
          case "tm":
            frame = (float) reader.nextDouble();
            break;
          case "dr":
            duration = (float) reader.nextDouble();
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();
      markers.add(new Marker(comment, frame, duration));
    }
    reader.endArray();
    return markers;
  }

  /**
   * Reads one layer object, starting at its opening brace, and returns the built Layer. The
   * defaults set below hold for every key the object lacks.
   */
  static Layer parseLayer(JsonReader reader, AeComposition composition, float scale) throws IOException {
    Layer.Builder builder = new Layer.Builder();
    builder.setComposition(composition);
    // The -1 parent, the time stretch of 1, matte NONE and type UNKNOWN remain only when "parent",
    // "sr", "tt" or "ty" is absent.
    builder.setParentId(-1);
    builder.setTimeStretch(1f);
    builder.setMatteType(Layer.MatteType.NONE);
    builder.setLayerType(Layer.LayerType.UNKNOWN);
    // Every layer gets an empty mask list, because no mask key is read.
    builder.setMasks(Collections.<Mask>emptyList());
    // The shapes and effects lists are handed to the builder first and filled as "shapes" and "ef"
    // are read. A layer with neither key gets empty lists.
    List<ContentModel> shapes = new ArrayList<>();
    builder.setShapes(shapes);
    List<Effect> effects = new ArrayList<>();
    builder.setEffects(effects);
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          builder.setLayerName(reader.nextString());
          break;
        case "ind":
          builder.setLayerId(reader.nextLong());
          break;
        case "ty": {
          int type = reader.nextInt();
          // Numbers in the range [0, UNKNOWN.ordinal()) pick the constant at that position. A
          // negative value, or one at or beyond UNKNOWN's ordinal, falls back to UNKNOWN, so the
          // enum order must match the script's numbering.
          builder.setLayerType(type >= 0 && type < Layer.LayerType.UNKNOWN.ordinal()
              ? Layer.LayerType.values()[type] : Layer.LayerType.UNKNOWN);
        }
        break;
        case "refId":
          builder.setRefId(reader.nextString());
          break;
        case "parent":
          builder.setParentId(reader.nextLong());
          break;
        case "sw":
          // Solid and layer sizes are scaled and truncated; for example, an "sw" of 300 at scale
          // 0.5 gives 150.
          builder.setSolidWidth((int) (reader.nextInt() * scale));
          break;
        case "sh":
          builder.setSolidHeight((int) (reader.nextInt() * scale));
          break;
        case "sc":
          builder.setSolidColor(Color.parseColor(reader.nextString()));
          break;
        case "w":
          builder.setWidth((int) (reader.nextInt() * scale));
          break;
        case "h":
          builder.setHeight((int) (reader.nextInt() * scale));
          break;
        case "ks":
          // parseTransform reads only keys, so the braces of "ks" are consumed here.
          reader.beginObject();
          builder.setTransform(parseTransform(reader, composition, scale));
          reader.endObject();
          break;
        case "tt": {
          int matte = reader.nextInt();
          // The same range check as "ty": a matte number that is negative, or at or past UNKNOWN's
          // ordinal, becomes UNKNOWN.
          builder.setMatteType(matte >= 0 && matte < Layer.MatteType.UNKNOWN.ordinal()
              ? Layer.MatteType.values()[matte] : Layer.MatteType.UNKNOWN);
        }
        break;
        case "shapes":
          reader.beginArray();
          while (reader.hasNext()) {
            ContentModel content = parseContent(reader, composition, scale);
            // Content kinds that parseContent does not recognize come back null and are left out.
            if (content != null) {
              shapes.add(content);
            }
          }
          reader.endArray();
          break;
        case "t":
          reader.beginObject();
          while (reader.hasNext()) {
            // Only the "d" keyframes of the text object are kept; every other key inside "t" is
            // skipped.
            if ("d".equals(reader.nextName())) {
              builder.setText(new AnimatableTextFrame(
                  KeyframesParser.parse(reader, composition, scale, DocumentDataParser.INSTANCE)));
            } else {
              reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case "ef":
          reader.beginArray();
          while (reader.hasNext()) {
            // Effects are read without the composition scale.
            effects.add(parseEffect(reader, composition));
          }
          reader.endArray();
          break;
        case "sr":
          builder.setTimeStretch((float) reader.nextDouble());
          break;
        case "st":
          builder.setStartFrame((float) reader.nextDouble());
          break;
        case "ip":
          builder.setInFrame((float) reader.nextDouble());
          break;
        case "op":
          builder.setOutFrame((float) reader.nextDouble());
          break;
        case "tm":
          // Time remapping is read with scale 1, unlike positions, so its values keep their script
          // units.
          builder.setTimeRemapping(AnimatableValueParser.parseFloat(reader, composition, 1f));
          break;
        case "hd":
          builder.setHidden(reader.nextBoolean());
          break;
        case "bm":
          // The blend mode is stored as the raw number from the script.
          builder.setLayerBlendMode(reader.nextInt());
          break;
        case "markers":
          builder.setMarkers(parseMarkers(reader));
          break;
        case "bindDataName":
          // These lite effect keys are stored exactly as read, with no scaling.
          builder.setBindDataName(reader.nextString());
          break;
        case "resourceId":
          builder.setResourceId(reader.nextString());
          break;
        case "externalIndex":
          builder.setExternalIndex(reader.nextInt());
          break;
        case "fitCenterWithBlurBg":
          builder.setFitCenterWithBlurBg(reader.nextBoolean());
          break;
        case "muted":
          builder.setMuted(reader.nextBoolean());
          break;
        case "scaleType":
          builder.setScaleType(reader.nextString());
          break;
        case "maxTextLength":
          builder.setMaxTextLength(reader.nextInt());
          break;
        case "minTextLength":
          builder.setMinTextLength(reader.nextInt());
          break;
        case "fadeOutTimeBeforeEnd":
          builder.setFadeOutTimeBeforeEnd(reader.nextLong());
          break;
        case "isAlphaVideo":
          builder.setAlphaVideo(reader.nextBoolean());
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    // build runs only after the closing brace, so every key of the layer has been applied whatever
    // its order in the object.
    return builder.build();
  }

  /**
   * Reads the keys of a transform ("ks" of a layer, "tr" of a shape group) where the reader stands
   * inside its object.
   */
  private static AnimatableTransform parseTransform(JsonReader reader, AeComposition composition,
      float scale) throws IOException {
    AnimatablePathValue anchorPoint = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableScaleValue scaleValue = null;
    AnimatableFloatValue rotation = null;
    AnimatableIntegerValue opacity = null;
    AnimatableFloatValue startOpacity = null;
    AnimatableFloatValue endOpacity = null;
    AnimatableFloatValue skew = null;
    AnimatableFloatValue skewAngle = null;
    // Loops over keys only; the caller opens and closes the object. That lets the same method read
    // a shape group's "tr" item after parseContent has already consumed its "ty".
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "a":
          anchorPoint = new AnimatablePathValue(
              KeyframesParser.parse(reader, composition, scale, PointFParser.INSTANCE));
          break;
        case "p":
          position = parsePosition(reader, composition, scale);
          break;
        case "s":
          // Scale keyframes get 1f, so ScaleXYParser only converts percent to factors and applies
          // no composition scaling.
          scaleValue = new AnimatableScaleValue(
              KeyframesParser.parse(reader, composition, 1f, ScaleXYParser.INSTANCE));
          break;
        case "r":
        // "r" and "rz" both set rotation; when both keys appear, the later one wins.
        case "rz":
          rotation = AnimatableValueParser.parseFloat(reader, composition, 1f);
          break;
        case "o":
          opacity = AnimatableValueParser.parseInteger(reader, composition, 1f);
          break;
        case "so":
          startOpacity = AnimatableValueParser.parseFloat(reader, composition, 1f);
          break;
        case "eo":
          endOpacity = AnimatableValueParser.parseFloat(reader, composition, 1f);
          break;
        case "sk":
          skew = AnimatableValueParser.parseFloat(reader, composition, 1f);
          break;
        case "sa":
          skewAngle = AnimatableValueParser.parseFloat(reader, composition, 1f);
          break;
        default:
          reader.skipValue();
      }
    }
    return new AnimatableTransform(anchorPoint, position, scaleValue, rotation, opacity,
        startOpacity, endOpacity, skew, skewAngle);
  }

  /**
   * A position is one animated point ("k"), or, with "s": true, separate "x" and "y" values.
   */
  private static AnimatableValue<PointF, PointF> parsePosition(JsonReader reader,
      AeComposition composition, float scale) throws IOException {
    List<Keyframe<PointF>> keyframes = new ArrayList<>();
    boolean split = false;
    AnimatableFloatValue x = null;
    AnimatableFloatValue y = null;
    // Unlike parseTransform, this method opens and closes the position object itself.
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "k":
          // The keyframes list is handed to parseValueOfK to collect the "k" values.
          KeyframesParser.parseValueOfK(reader, composition, scale, PointFParser.INSTANCE, keyframes);
          break;
        case "s":
          split = reader.nextBoolean();
          break;
        case "x":
          // "x" and "y" take the composition scale, just as a point position does.
          x = AnimatableValueParser.parseFloat(reader, composition, scale);
          break;
        case "y":
          y = AnimatableValueParser.parseFloat(reader, composition, scale);
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    if (split) {
      // A split position ignores any "k" keyframes collected above.
      return new AnimatableSplitDimensionPathValue(x, y);
    }
    // End frames are set only on the non-split path, after the whole object has been read.
    KeyframesParser.setEndFrames(keyframes);
    return new AnimatablePathValue(keyframes);
  }

  /**
   * One shape content object; its "ty" names the kind. Kinds the engine doesn't draw give null.
   */
  private static ContentModel parseContent(JsonReader reader, AeComposition composition, float scale)
      throws IOException {
    ContentModel content = null;
    reader.beginObject();
    while (reader.hasNext()) {
      // The kind is unknown until "ty" is read, so keys before "ty" are skipped. Only keys after
      // "ty" reach the kind's reader.
      if (!"ty".equals(reader.nextName())) {
        reader.skipValue();
        continue;
      }
      switch (reader.nextString()) {
        case "gr":
          // Each kind's reader consumes the rest of the object's keys itself but leaves closing
          // the object to this method.
          content = parseGroup(reader, composition, scale);
          break;
        case "fl":
          content = parseFill(reader, composition);
          break;
        case "st":
          content = ShapeStrokeParser.parse(reader, composition, scale);
          break;
        case "rc":
          content = parseSizeShape(reader, composition, scale, false);
          break;
        case "el":
          content = parseSizeShape(reader, composition, scale, true);
          break;
        case "tr":
          content = parseTransform(reader, composition, scale);
          break;
        // An unknown kind leaves content null, and its remaining keys are skipped below.
        default:
          break;
      }
      // For known kinds the reader already stands at the object's end, so this loop only drains
      // unknown kinds.
      while (reader.hasNext()) {
        reader.skipValue();
      }
    }
    reader.endObject();
    return content;
  }

  /**
   * Reads a "gr" item from the keys after its "ty". Its "it" items recurse through parseContent,
   * so groups nest to any depth; null items are dropped, and a "tr" item becomes an
   * AnimatableTransform entry.
   */
  private static ShapeGroup parseGroup(JsonReader reader, AeComposition composition, float scale)
      throws IOException {
    String name = null;
    boolean hidden = false;
    List<ContentModel> items = new ArrayList<>();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        case "it":
          reader.beginArray();
          while (reader.hasNext()) {
            ContentModel item = parseContent(reader, composition, scale);
            if (item != null) {
              items.add(item);
            }
          }
          reader.endArray();
          break;
        default:
          reader.skipValue();
      }
    }
    return new ShapeGroup(name, items, hidden);
  }

  /**
   * Color and opacity are read unscaled. A fill without "c" or "o" keeps null for that part.
   */
  private static ShapeFill parseFill(JsonReader reader, AeComposition composition) throws IOException {
    String name = null;
    boolean hidden = false;
    AnimatableColorValue color = null;
    AnimatableIntegerValue opacity = null;
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "c":
          color = AnimatableValueParser.parseColor(reader, composition, 1f);
          break;
        case "o":
          opacity = AnimatableValueParser.parseInteger(reader, composition, 1f);
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }
    return new ShapeFill(name, color, opacity, hidden);
  }

  /**
   * A rect ("rc": "p" position, "s" size, "r" corner radius) or an ellipse ("el": "p", "s").
   */
  private static ContentModel parseSizeShape(JsonReader reader, AeComposition composition,
      float scale, boolean ellipse) throws IOException {
    String name = null;
    boolean hidden = false;
    AnimatableValue<PointF, PointF> position = null;
    AnimatablePointValue size = null;
    AnimatableFloatValue corner = null;
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "p":
          position = parsePosition(reader, composition, scale);
          break;
        case "s":
          size = new AnimatablePointValue(
              KeyframesParser.parse(reader, composition, scale, PointFParser.INSTANCE));
          break;
        case "r":
          // The corner radius is a length, so it takes the composition scale. An ellipse reads
          // this key but does not keep it.
          corner = AnimatableValueParser.parseFloat(reader, composition, scale);
          break;
        case "hd":
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }
    // The ellipse flag alone decides the class; only the size passes through SizeShape.
    return ellipse ? new CircleShape(name, position, size, hidden)
        : new RectangleShape(name, position, size, corner, hidden);
  }

  /**
   * An effect ("ef" of a layer): "ty" its kind, "nm" its name and "ef" its values, each with "ty"
   * the value kind (2 a color, 3 a point, the others numbers), "nm", "mn" the AE match name and "v".
   */
  private static Effect parseEffect(JsonReader reader, AeComposition composition) throws IOException {
    String name = null;
    Effect.EffectType type = Effect.EffectType.UNKNOWN;
    List<EffectValue> values = new ArrayList<>();
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "ty": {
          int typeInt = reader.nextInt();
          // There is no break, so if several EffectType constants share the number, the last one
          // in declaration order wins. No match leaves UNKNOWN.
          for (Effect.EffectType effectType : Effect.EffectType.values()) {
            if (effectType.getTypeInt() == typeInt) {
              type = effectType;
            }
          }
        }
        break;
        case "ef":
          reader.beginArray();
          while (reader.hasNext()) {
            values.add(parseEffectValue(reader, composition));
          }
          reader.endArray();
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return new Effect(name, type, values);
  }

  private static EffectValue parseEffectValue(JsonReader reader, AeComposition composition)
      throws IOException {
    // Stays -1 when "ty" is missing or comes after "v"; in that case "v" is read as a float.
    int type = -1;
    String name = null;
    String matchName = null;
    BaseAnimatableValue values = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "ty":
          type = reader.nextInt();
          break;
        case "nm":
          name = reader.nextString();
          break;
        case "mn":
          matchName = reader.nextString();
          break;
        case "v":
          // "ty" comes before "v" in the export.
          if (type == 2) {
            // Type 2 reads color keyframes and type 3 reads point keyframes; all effect values are
            // read unscaled.
            values = AnimatableValueParser.parseColor(reader, composition, 1f);
          } else if (type == 3) {
            values = new AnimatablePointValue(
                KeyframesParser.parse(reader, composition, 1f, PointFParser.INSTANCE));
          } else {
            values = AnimatableValueParser.parseFloat(reader, composition, 1f);
          }
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return new EffectValue(type, name, matchName, values, 0);
  }

  /**
   * A point: [x, y], {"x", "y"} or, inside a static "k" array, its plain numbers.
   */
  static class PointFParser implements ValueParser<PointF> {
    /**
     * Keeps no state, so one shared instance serves every call.
     */
    static final PointFParser INSTANCE = new PointFParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
      // A number here means the reader is already inside a static "k" array. The point's numbers
      // are then read directly, and the caller closes the array.
      if (reader.peek() != JsonToken.NUMBER) {
        return JsonUtils.jsonToPoint(reader, scale);
      }
      float x = (float) reader.nextDouble();
      float y = (float) reader.nextDouble();
      // Any third or later number is skipped, so the caller finds the array at its end.
      while (reader.hasNext()) {
        reader.skipValue();
      }
      // Example: [10, 20, 0] at scale 0.5 gives the point (5, 10).
      return new PointF(x * scale, y * scale);
    }
  }

  /**
   * A scale in percent ([100, 100] is the layer's own size) as factors.
   */
  static class ScaleXYParser implements ValueParser<ScaleXY> {
    static final ScaleXYParser INSTANCE = new ScaleXYParser();

    @Override
    public ScaleXY parse(JsonReader reader, float scale) throws IOException {
      // Accepts a bare pair of numbers as well as a bracketed one; end of array is consumed only
      // when this method opened it.
      boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
      if (isArray) {
        reader.beginArray();
      }
      float sx = (float) reader.nextDouble();
      float sy = (float) reader.nextDouble();
      while (reader.hasNext()) {
        reader.skipValue();
      }
      if (isArray) {
        reader.endArray();
      }
      // Example: [50, 200] with scale 1 gives factors 0.5 and 2.
      return new ScaleXY(sx / 100f * scale, sy / 100f * scale);
    }
  }

  /**
   * A text document ("s" of a text keyframe): "t" text, "f" font, "s" size, "j" justification
   * (0 left, 1 right, 2 center), "tr" tracking, "lh" line height, "ls" baseline shift, "fc"/"sc"
   * fill and stroke colors, "sw" stroke width, "of" stroke over fill, "sz"/"ps" the box size and
   * position of box text. Size, line height and the box are scaled, as the theme template's text is.
   */
  static class DocumentDataParser implements ValueParser<DocumentData> {
    static final DocumentDataParser INSTANCE = new DocumentDataParser();

    @Override
    public DocumentData parse(JsonReader reader, float scale) throws IOException {
      String text = null;
      String fontName = null;
      double size = 0;
      // Stays CENTER when "j" is missing or outside the enum's range.
      TextModel.Justification justification = TextModel.Justification.CENTER;
      int tracking = 0;
      double lineHeight = 0;
      double baselineShift = 0;
      int fillColor = 0;
      int strokeColor = 0;
      double strokeWidth = 0;
      boolean strokeOverFill = true;
      PointF sz = null;
      PointF ps = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "t":
            text = reader.nextString();
            break;
          case "f":
            fontName = reader.nextString();
            break;
          case "s":
            // Size and line height are multiplied by scale; tracking, baseline shift and stroke
            // width are kept as read.
            size = reader.nextDouble() * scale;
            break;
          case "j": {
            int j = reader.nextInt();
            if (j >= 0 && j < TextModel.Justification.values().length) {
              justification = TextModel.Justification.values()[j];
            }
          }
          break;
          case "tr":
            tracking = reader.nextInt();
            break;
          case "lh":
            lineHeight = reader.nextDouble() * scale;
            break;
          case "ls":
            baselineShift = reader.nextDouble();
            break;
          case "fc":
            // Colors are read with scale 1; a missing "fc" or "sc" leaves 0.
            fillColor = ColorParser.INSTANCE.parse(reader, 1f);
            break;
          case "sc":
            strokeColor = ColorParser.INSTANCE.parse(reader, 1f);
            break;
          case "sw":
            strokeWidth = reader.nextDouble();
            break;
          case "of":
            strokeOverFill = reader.nextBoolean();
            break;
          case "sz":
            // The box size and position are points scaled by the composition scale.
            sz = JsonUtils.jsonToPoint(reader, scale);
            break;
          case "ps":
            ps = JsonUtils.jsonToPoint(reader, scale);
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();
      return new DocumentData(text, fontName, size, justification, tracking, lineHeight,
          baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill, false, sz, ps);
    }
  }
}
