package com.taobao.ugcvision.liteeffect.script.ae.content;

import java.util.List;

/**
 * A group of shape contents ("gr"), in the order they were parsed.
 */
public class ShapeGroup implements ContentModel {

  private final String name;
  private final List<ContentModel> items;
  private final boolean hidden;

  public ShapeGroup(String name, List<ContentModel> items, boolean hidden) {
    this.name = name;
    this.items = items;
    this.hidden = hidden;
  }

  public List<ContentModel> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "ShapeGroup{name=" + name + ", items=" + items + '}';
  }
}
