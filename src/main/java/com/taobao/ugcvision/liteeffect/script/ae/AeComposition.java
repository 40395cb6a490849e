package com.taobao.ugcvision.liteeffect.script.ae;

import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.SparseArrayCompat;

import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;

import java.util.List;
import java.util.Map;

/**
 * A parsed After Effects composition that its keyframes and layers belong to: its size, frame
 * range and rate, background, layers (by id too), precomps, image assets, fonts and markers. The
 * stroke parser marks it when a stroke of it carries a dash pattern.
 */
public class AeComposition {

  private String version;
  private Rect bounds;
  private float startFrame;
  private float endFrame;
  private float frameRate;
  private int bgColor;
  private List<Layer> layers;
  private LongSparseArray<Layer> layerMap;
  private Map<String, List<Layer>> precomps;
  private Map<String, ResourceAsset> images;
  private SparseArrayCompat<FontCharacter> characters;
  private Map<String, Font> fonts;
  private List<Marker> markers;
  private boolean hasDashPattern;

  public void init(String version, Rect bounds, float startFrame, float endFrame, float frameRate,
      int bgColor, List<Layer> layers, LongSparseArray<Layer> layerMap,
      Map<String, List<Layer>> precomps, Map<String, ResourceAsset> images,
      SparseArrayCompat<FontCharacter> characters, Map<String, Font> fonts, List<Marker> markers) {
    this.version = version;
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.bgColor = bgColor;
    this.layers = layers;
    this.layerMap = layerMap;
    this.precomps = precomps;
    this.images = images;
    this.characters = characters;
    this.fonts = fonts;
    this.markers = markers;
  }

  public String getVersion() {
    return version;
  }

  public Rect getBounds() {
    return bounds;
  }

  public float getStartFrame() {
    return startFrame;
  }

  public float getEndFrame() {
    return endFrame;
  }

  public float getFrameRate() {
    return frameRate;
  }

  public int getBgColor() {
    return bgColor;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  public Map<String, ResourceAsset> getImages() {
    return images;
  }

  /**
   * The layer of that id, or null for an unknown id (a layer without parent has none).
   */
  public Layer layerModelForId(long id) {
    return layerMap == null ? null : layerMap.get(id);
  }

  public void setHasDashPattern(boolean hasDashPattern) {
    this.hasDashPattern = hasDashPattern;
  }

  public boolean hasDashPattern() {
    return hasDashPattern;
  }
}
