package com.taobao.ugcvision.liteeffect.script.ae;

/**
 * A parsed After Effects composition that its keyframes and layers belong to. The stroke parser
 * marks it when a stroke of it carries a dash pattern.
 */
public class AeComposition {

  private boolean hasDashPattern;

  public void setHasDashPattern(boolean hasDashPattern) {
    this.hasDashPattern = hasDashPattern;
  }

  public boolean hasDashPattern() {
    return hasDashPattern;
  }
}
