/*
 * Wraps the "volume" filter, which carries one gain value; buildArgs always emits it, including
 * when it is zero.
 */
package com.taobao.taopai.media.ff.filter;

import java.util.ArrayList;

public class VolumeFilter extends Filter2 {
    private float volume;

    public VolumeFilter() {
        super("volume");
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    Object[] buildArgs() {
        ArrayList<Object> args = new ArrayList<>();

        args.add("volume");
        args.add(volume);

        return args.toArray();
    }
}
