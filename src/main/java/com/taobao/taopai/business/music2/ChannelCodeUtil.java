/*
 * Returns the page's music-select channel id, or 1 when the params are null or the field still
 * holds Integer.MAX_VALUE.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class ChannelCodeUtil {
    public static int getMusicChannelId(TaopaiParams taopaiParams) {
        if (taopaiParams != null && taopaiParams.musicSelectPageChannelId != Integer.MAX_VALUE) {
            return taopaiParams.musicSelectPageChannelId;
        }
        return 1;
    }
}
