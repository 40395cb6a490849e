// Stand-in for the lite-effect export's audio encoder core (com.taobao.ugcvision.liteeffect.media.encoder.AudioEncoderCore:
// MediaCodec device code, not in the tree): plain, holds the audio worker it would encode from.
package com.taobao.ugcvision.liteeffect.media.encoder;

import com.taobao.ugcvision.liteeffect.media.audio.AudioWorker;

public class AudioEncoderCore {
    final AudioWorker mAudioWorker;

    public AudioEncoderCore(AudioWorker audioWorker) {
        mAudioWorker = audioWorker;
    }
}
