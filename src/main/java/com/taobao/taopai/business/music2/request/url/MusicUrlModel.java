package com.taobao.taopai.business.music2.request.url;

import java.io.Serializable;

/**
 * The music URL API's answer: where the chosen track can be played from.
 */
public class MusicUrlModel implements Serializable {
    public String url;
}
