package com.taobao.ugcvision.liteeffect.media.audio.mixer;

/**
 * Mixes several 16-bit little-endian pcm buffers of the same format into one.
 */
public abstract class MultiAudioMixer {

    /**
     * @return the mix, as long as the first buffer; null when there is nothing to mix
     */
    public abstract byte[] mixRawAudioBytes(byte[][] rawAudioBytes);

    /**
     * Adds the samples, clipped to the 16-bit range.
     */
    public static class AddAudioMixer extends MultiAudioMixer {

        @Override
        public byte[] mixRawAudioBytes(byte[][] rawAudioBytes) {
            if (rawAudioBytes == null || rawAudioBytes.length == 0 || rawAudioBytes[0] == null) {
                return null;
            }
            byte[] mixed = new byte[rawAudioBytes[0].length];
            for (int i = 0; i + 1 < mixed.length; i += 2) {
                int sum = 0;
                for (byte[] track : rawAudioBytes) {
                    if (track != null && i + 1 < track.length) {
                        sum += (short) ((track[i] & 0xff) | (track[i + 1] << 8));
                    }
                }
                sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                mixed[i] = (byte) sum;
                mixed[i + 1] = (byte) (sum >> 8);
            }
            return mixed;
        }
    }
}
