// Stand-in for the lite-effect audio mixer (com.taobao.ugcvision.liteeffect.media.audio.AudioMixer: MediaCodec
// decode/mix/encode of the wrappers into one m4a, device code not in the tree): plain, mixes nothing, so convert
// answers false (the mix failed) and the worker takes its failure path.
package com.taobao.ugcvision.liteeffect.media.audio;

public class AudioMixer {
    public AudioMixer(AudioWrapper[] wrappers, String outputPath, long durationUs, boolean resample) {
    }

    public boolean convert() {
        return false;
    }

    public void cancel() {
    }
}
