// Stand-in for the taopai album's picked-media bean (com.taobao.taopai2.album.bean.MediaBean, outside
// code): the fields the album hands back as JSON in "MEDIA_LIST".
package com.taobao.taopai2.album.bean;

public class MediaBean {
    private long id;
    private String path;
    private String coverPath;
    private long size;
    private long duration;
    private boolean video;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
}
