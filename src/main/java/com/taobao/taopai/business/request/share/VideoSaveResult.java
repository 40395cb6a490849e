package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * The item video save API's answer: the id the saved video gets.
 */
public class VideoSaveResult implements Serializable {
    public String videoId;
}
