package com.taobao.ugcvision.liteeffect.script.ae;

/**
 * A file asset of a composition (an image, a video or an audio track) that layers name by refId:
 * its size and where it lies, as dirName plus fileName.
 */
public class ResourceAsset {

  private final int width;
  private final int height;
  private final String id;
  private final String fileName;
  private final String dirName;

  public ResourceAsset(int width, int height, String id, String fileName, String dirName) {
    this.width = width;
    this.height = height;
    this.id = id;
    this.fileName = fileName;
    this.dirName = dirName;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getFileName() {
    return fileName;
  }

  public String getDirName() {
    return dirName;
  }
}
