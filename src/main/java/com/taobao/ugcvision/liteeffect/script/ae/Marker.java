package com.taobao.ugcvision.liteeffect.script.ae;

/**
 * A marker on a layer's timeline: its comment, the frame it starts on and how many frames it
 * lasts.
 */
public class Marker {

  public final String comment;
  public final float startFrame;
  public final float durationFrames;

  public Marker(String comment, float startFrame, float durationFrames) {
    this.comment = comment;
    this.startFrame = startFrame;
    this.durationFrames = durationFrames;
  }
}
