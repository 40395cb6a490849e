/*
 * Serializable holder for a single boolean result flag.
 */
package com.taobao.taopai.business.music.request.like;

import java.io.Serializable;

public class MusicLikeModel implements Serializable {
    public boolean result;
}
