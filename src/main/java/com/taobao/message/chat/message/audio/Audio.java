package com.taobao.message.chat.message.audio;

/**
 * The content of a voice message as the chat shows it: where it is (url, or the local file of one
 * just recorded), how long it lasts (seconds), its text when turned into text and whether that
 * text shows, and whether it is playing now.
 */
public class Audio {
    public String url;
    public int duration;
    public String localPath;
    public String audioText;
    public boolean showText;
    public boolean isPlaying;

    public Audio(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }
}
