package com.taobao.message.chat.message.image;

/**
 * The content of an image message as the chat shows it: the url it is shown from (previewUrl),
 * the full-size one (bigUrl) and the original (originalUrl, used for gifs when set), its size,
 * its type (a gif when it contains "gif") and whether goods come with it.
 */
public class Image {
    public String previewUrl;
    public String bigUrl;
    public String originalUrl;
    public int width;
    public int height;
    public String type;
    public boolean hasGoods;

    /**
     * The url serves as both the preview and the full-size image until a caller sets them apart.
     */
    public Image(String url, int width, int height) {
        this.previewUrl = url;
        this.bigUrl = url;
        this.width = width;
        this.height = height;
    }
}
