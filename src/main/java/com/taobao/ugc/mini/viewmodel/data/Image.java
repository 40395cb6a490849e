package com.taobao.ugc.mini.viewmodel.data;

/**
 * A picture added to a post: the file on the device, its size, and its URL once uploaded. Two
 * pictures are the same when both their file and their URL are (the remove handler finds the
 * tapped picture in the list this way).
 */
public class Image {

    public String localPath;

    public String url;

    public int width;

    public int height;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        return (localPath != null ? localPath.equals(other.localPath) : other.localPath == null)
                && (url != null ? url.equals(other.url) : other.url == null);
    }

    @Override
    public int hashCode() {
        return 31 * (localPath != null ? localPath.hashCode() : 0) + (url != null ? url.hashCode() : 0);
    }
}
