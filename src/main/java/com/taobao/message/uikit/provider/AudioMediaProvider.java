package com.taobao.message.uikit.provider;

import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

/**
 * The host app's audio pieces for chat voice messages: its player and recorder (the system ones
 * are used when it gives none) and whether it can turn speech into text.
 */
public interface AudioMediaProvider {
    ChattingPlayer getChattingPlayer();

    ChattingRecorder getChattingRecorder();

    boolean isSupportNls();
}
