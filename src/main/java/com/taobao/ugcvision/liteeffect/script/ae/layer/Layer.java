/*
 * Holds one parsed layer of an AE composition. Layers are built through the nested Builder:
 * callers chain setters, call build(), and the Layer constructor copies every builder field once.
 * All fields are final except hidden, which setHidden can change later, though lists are shared by
 * reference with the builder. The layer keeps its AeComposition, which getInTimeMills and
 * getOutTimeMills pass to Utils to turn frames into milliseconds. toString uses it to resolve
 * parent ids into a chain of names. The blend mode arrives as an int code and is mapped to
 * LayerBlendMode in the builder.
 */
package com.taobao.ugcvision.liteeffect.script.ae.layer;

import android.support.annotation.Nullable;

import com.taobao.ugcvision.core.script.models.LayerBlendMode;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.Marker;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableFloatValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTextFrame;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTextProperties;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTransform;
import com.taobao.ugcvision.liteeffect.script.ae.content.ContentModel;
import com.taobao.ugcvision.liteeffect.script.ae.content.Mask;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;

import java.util.List;
import java.util.Locale;

public class Layer {

  public enum LayerType {
    PRE_COMP,
    SOLID,
    IMAGE,
    NULL,
    SHAPE,
    TEXT,
    AUDIO,
    PHOLDER_VIDEO,
    IMAGE_SEQ,
    VIDEO,
    PHOLDER_IMAGE,
    UNKNOWN
  }

  public enum MatteType {
    NONE,
    ADD,
    INVERT,
    UNKNOWN
  }

  /**
   * toString iterates this list, so it must be non-null (empty is fine) before a layer is printed;
   * the builder leaves it null unless setShapes is called.
   */
  public final List<ContentModel> shapes;
  public final AeComposition composition;
  public final String layerName;
  public final long layerId;
  public final LayerType layerType;
  /**
   * Resolved through composition.layerModelForId; toString follows these links until a lookup
   * returns null.
   */
  public final long parentId;
  @Nullable public final String refId;
  /**
   * Like shapes, must be non-null for toString, which checks isEmpty before printing the count.
   */
  public final List<Mask> masks;
  public final List<Effect> effects;
  public final AnimatableTransform transform;
  /**
   * toString prints the solid background only when solidWidth and solidHeight are both non-zero.
   */
  public final int solidWidth;
  public final int solidHeight;
  public final int solidColor;
  public final float timeStretch;
  public final float startFrame;
  public final int width;
  public final int height;
  @Nullable public final AnimatableTextFrame text;
  @Nullable public final AnimatableTextProperties textProperties;
  public final List<Keyframe<Float>> inOutKeyframes;
  /**
   * inFrame and outFrame are the frame values that getInTimeMills and getOutTimeMills convert.
   */
  public final float inFrame;
  public final float outFrame;
  public final MatteType matteType;
  @Nullable public final AnimatableFloatValue timeRemapping;
  /**
   * The only non-final field: set from the builder and changeable afterwards through setHidden.
   */
  public boolean hidden;
  public final int externalIndex;
  public final String bindDataName;
  public final String resourceId;
  /***
   * @deprecated Replaces with scaleType
   */
  @Deprecated
  public final boolean fitCenterWithBlurBg;
  public final boolean muted;
  public final String scaleType;
  public final int maxTextLength;
  public final int minTextLength;
  public final long fadeOutTimeBeforeEnd;
  public final List<Marker> markers;
  public final boolean isAlphaVideo;
  // AE面板的混合图层模式
  public final LayerBlendMode layerBlendMode;

  /**
   * Assigns each builder field without checks, so unset fields keep Java defaults (null, 0,
   * false), except layerBlendMode, which defaults to NORMAL. Lists are the builder's own objects,
   * so later changes to them show through in layers built from that builder.
   */
  public Layer(Builder builder) {
    this.shapes = builder.shapes;
    this.composition = builder.composition;
    this.layerName = builder.layerName;
    this.layerId = builder.layerId;
    this.layerType = builder.layerType;
    this.parentId = builder.parentId;
    this.refId = builder.refId;
    this.masks = builder.masks;
    this.effects = builder.effects;
    this.transform = builder.transform;
    this.solidWidth = builder.solidWidth;
    this.solidHeight = builder.solidHeight;
    this.solidColor = builder.solidColor;
    this.timeStretch = builder.timeStretch;
    this.startFrame = builder.startFrame;
    this.width = builder.width;
    this.height = builder.height;
    this.text = builder.text;
    this.textProperties = builder.textProperties;
    this.inOutKeyframes = builder.inOutKeyframes;
    this.inFrame = builder.inFrame;
    this.outFrame = builder.outFrame;
    this.matteType = builder.matteType;
    this.timeRemapping = builder.timeRemapping;
    this.hidden = builder.hidden;
    this.externalIndex = builder.externalIndex;
    this.bindDataName = builder.bindDataName;
    this.resourceId = builder.resourceId;
    this.fitCenterWithBlurBg = builder.fitCenterWithBlurBg;
    this.muted = builder.muted;
    this.scaleType = builder.scaleType;
    this.maxTextLength = builder.maxTextLength;
    this.minTextLength = builder.minTextLength;
    this.fadeOutTimeBeforeEnd = builder.fadeOutTimeBeforeEnd;
    this.markers = builder.markers;
    this.isAlphaVideo = builder.isAlphaVideo;
    this.layerBlendMode = builder.layerBlendMode;
  }

  /**
   * The one mutation a built Layer allows.
   */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * Both time getters pass this layer's composition to Utils, so the result depends on the
   * composition set on the builder.
   */
  public long getInTimeMills() {
    return Utils.getInTimeMills(inFrame, composition);
  }

  public long getOutTimeMills() {
    return Utils.getOutTimeMills(outFrame, composition);
  }

  @Override
  public String toString() {
    // Same output as toString(prefix) with an empty prefix.
    return toString("");
  }

  /**
   * Builds a multi-line description: the name line, then optional lines for the parent chain, mask
   * count, solid background and shapes, each starting with prefix plus tabs.
   */
  public String toString(String prefix) {
    StringBuilder sb = new StringBuilder();
    sb.append(prefix);
    sb.append(layerName);
    sb.append("\n");

    // Example: if C's parent is B, B's parent is A, and A's parentId resolves to nothing, the line
    // reads "Parents: B->A". The loop stops only on a null lookup, so parent links must end rather
    // than form a cycle.
    Layer parent = composition.layerModelForId(parentId);
    if (parent != null) {
      sb.append("\t\tParents: ").append(parent.layerName);

      parent = composition.layerModelForId(parent.parentId);
      while (parent != null) {
        sb.append("->").append(parent.layerName);
        parent = composition.layerModelForId(parent.parentId);
      }
      sb.append(prefix);
      sb.append("\n");
    }
    if (!masks.isEmpty()) {
      sb.append(prefix);
      sb.append("\tMasks: ").append(masks.size());
      sb.append("\n");
    }
    if (solidWidth != 0 && solidHeight != 0) {
      sb.append(prefix);
      // %X prints the color as uppercase hex of its two's-complement bits. A 100x200 solid with
      // color -16777216 prints "100x200 FF000000", with the newline coming from the format string.
      sb.append("\tBackground: ").append(String.format(Locale.US, "%dx%d %X\n", solidWidth, solidHeight, solidColor));
    }
    if (!shapes.isEmpty()) {
      sb.append(prefix);
      sb.append("\tShapes:\n");

      // Each entry contributes its own toString; RectangleShape, for instance, prints its position
      // and size.
      for (Object shape : shapes) {
        sb.append(prefix).append("\t\t").append(shape).append("\n");
      }
    }
    return sb.toString();
  }

  /**
   * Mutable collector of layer fields, left package-private so the Layer constructor can read
   * them. Each setter returns this for chaining. build() reads the current values each time it is
   * called, so one builder can produce several layers, and it can run even with fields left unset.
   */
  public static class Builder {
    List<ContentModel> shapes;
    AeComposition composition;
    String layerName;
    long layerId;
    LayerType layerType;
    long parentId;
    @Nullable String refId;
    List<Mask> masks;
    List<Effect> effects;
    AnimatableTransform transform;
    int solidWidth;
    int solidHeight;
    int solidColor;
    float timeStretch;
    float startFrame;
    int width;
    int height;
    @Nullable AnimatableTextFrame text;
    @Nullable AnimatableTextProperties textProperties;
    List<Keyframe<Float>> inOutKeyframes;
    float inFrame;
    float outFrame;
    MatteType matteType;
    @Nullable AnimatableFloatValue timeRemapping;
    boolean hidden;
    String bindDataName;
    String resourceId;
    int externalIndex;
    boolean fitCenterWithBlurBg;
    boolean muted;
    String scaleType;
    int maxTextLength;
    int minTextLength;
    long fadeOutTimeBeforeEnd;
    List<Marker> markers;
    boolean isAlphaVideo;
    /**
     * The only builder field with an explicit default, so a layer built without setLayerBlendMode
     * blends as NORMAL.
     */
    LayerBlendMode layerBlendMode = LayerBlendMode.NORMAL;

    public Builder setShapes(List<ContentModel> shapes) {
      this.shapes = shapes;
      return this;
    }

    public Builder setComposition(AeComposition composition) {
      this.composition = composition;
      return this;
    }

    public Builder setLayerName(String layerName) {
      this.layerName = layerName;
      return this;
    }

    public Builder setLayerId(long layerId) {
      this.layerId = layerId;
      return this;
    }

    public Builder setLayerType(LayerType layerType) {
      this.layerType = layerType;
      return this;
    }

    public Builder setParentId(long parentId) {
      this.parentId = parentId;
      return this;
    }

    public Builder setRefId(@Nullable String refId) {
      this.refId = refId;
      return this;
    }

    public Builder setMasks(List<Mask> masks) {
      this.masks = masks;
      return this;
    }

    public Builder setEffects(List<Effect> effects) {
      this.effects = effects;
      return this;
    }

    public Builder setTransform(AnimatableTransform transform) {
      this.transform = transform;
      return this;
    }

    public Builder setSolidWidth(int solidWidth) {
      this.solidWidth = solidWidth;
      return this;
    }

    public Builder setSolidHeight(int solidHeight) {
      this.solidHeight = solidHeight;
      return this;
    }

    public Builder setSolidColor(int solidColor) {
      this.solidColor = solidColor;
      return this;
    }

    public Builder setTimeStretch(float timeStretch) {
      this.timeStretch = timeStretch;
      return this;
    }

    public Builder setStartFrame(float startFrame) {
      this.startFrame = startFrame;
      return this;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public Builder setText(@Nullable AnimatableTextFrame text) {
      this.text = text;
      return this;
    }

    public Builder setTextProperties(@Nullable AnimatableTextProperties textProperties) {
      this.textProperties = textProperties;
      return this;
    }

    public Builder setTimeRemapping(@Nullable AnimatableFloatValue timeRemapping) {
      this.timeRemapping = timeRemapping;
      return this;
    }

    public Builder setInOutKeyframes(List<Keyframe<Float>> inOutKeyframes) {
      this.inOutKeyframes = inOutKeyframes;
      return this;
    }

    public Builder setInFrame(float inFrame) {
      this.inFrame = inFrame;
      return this;
    }

    public Builder setOutFrame(float outFrame) {
      this.outFrame = outFrame;
      return this;
    }

    public Builder setMatteType(MatteType matteType) {
      this.matteType = matteType;
      return this;
    }

    public Builder setHidden(boolean hidden) {
      this.hidden = hidden;
      return this;
    }

    public Builder setBindDataName(String bindDataName) {
      this.bindDataName = bindDataName;
      return this;
    }

    public Builder setResourceId(String resourceId) {
      this.resourceId =  resourceId;
      return this;
    }

    public Builder setExternalIndex(int externalIndex) {
      this.externalIndex =  externalIndex;
      return this;
    }

    public Builder setFitCenterWithBlurBg(boolean fitCenterWithBlurBg) {
      this.fitCenterWithBlurBg = fitCenterWithBlurBg;
      return this;
    }

    public Builder setMuted(boolean muted) {
      this.muted = muted;
      return this;
    }

    public Builder setScaleType(String scaleType) {
      this.scaleType = scaleType;
      return this;
    }

    public Builder setMaxTextLength(int maxTextLength) {
      this.maxTextLength = maxTextLength;
      return this;
    }

    public Builder setMinTextLength(int minTextLength) {
      this.minTextLength = minTextLength;
      return this;
    }

    public Builder setFadeOutTimeBeforeEnd(long fadeOutTimeBeforeEnd) {
      this.fadeOutTimeBeforeEnd = fadeOutTimeBeforeEnd;
      return this;
    }

    public Builder setMarkers(List<Marker> markers) {
      this.markers = markers;
      return this;
    }

    /**
     * Stores into isAlphaVideo; the setter name drops the "is" prefix.
     */
    public Builder setAlphaVideo(boolean isAlphaVideo) {
      this.isAlphaVideo = isAlphaVideo;
      return this;
    }

    /**
     * Maps the int code to LayerBlendMode. Codes 0 through 10 map in order from NORMAL to
     * DIFFERENCE, 16 maps to ADD, and any other code, such as 12 or -1, becomes NORMAL. For
     * example, setLayerBlendMode(9) gives SORF_LIGHT, and a later call overwrites an earlier one.
     */
    public Builder setLayerBlendMode(int mode) {
      switch (mode) {
        case 0:
          layerBlendMode = LayerBlendMode.NORMAL;
          break;
        case 1:
          layerBlendMode = LayerBlendMode.MUTIPLY;
          break;
        case 2:
          layerBlendMode = LayerBlendMode.SCREEN;
          break;
        case 3:
          layerBlendMode = LayerBlendMode.OVERLAY;
          break;
        case 4:
          layerBlendMode = LayerBlendMode.DARKEN;
          break;
        case 5:
          layerBlendMode = LayerBlendMode.LIGHTEN;
          break;
        case 6:
          layerBlendMode = LayerBlendMode.COLOR_DODGE;
          break;
        case 7:
          layerBlendMode = LayerBlendMode.COLOR_BURN;
          break;
        case 8:
          layerBlendMode = LayerBlendMode.HARD_LIGHT;
          break;
        case 9:
          layerBlendMode = LayerBlendMode.SORF_LIGHT;
          break;
        case 10:
          layerBlendMode = LayerBlendMode.DIFFERENCE;
          break;
        case 16:
          layerBlendMode = LayerBlendMode.ADD;
          break;
        default:
          // unsupported modes fall back to normal blending
          layerBlendMode = LayerBlendMode.NORMAL;
      }
      return this;
    }

    /**
     * Makes a new Layer from the builder's current state; nothing is validated, so fields must be
     * set beforehand.
     */
    public Layer build() {
      return new Layer(this);
    }
  }
}
