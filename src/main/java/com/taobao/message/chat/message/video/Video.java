package com.taobao.message.chat.message.video;

public class Video {
  public String videoUrl;//url if loaded from server,local file if not upload
  public String previewUrl;//same rule as above
  public int width;
  public int height;
  public int duration;
  public long fileSize;
  public int uploadStatus;
  public int downloadProgress;
  public int downloadStatus;
  public boolean hasGoodsInfo;

  /**
   * Only the URLs and the size are set here; duration, file size, status fields and hasGoodsInfo
   * keep their defaults until a caller assigns them.
   */
  public Video(String videoUrl,String previewUrl,int width,int height){
    this.videoUrl = videoUrl;
    this.previewUrl = previewUrl;
    this.width = width;
    this.height = height;
  }
}
