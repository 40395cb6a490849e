/*
 * Describes an FFmpeg-style audio buffer source as option pairs. Each field is an optional option,
 * and buildArgs emits only the ones that are set. Zero and -1 mean "unset". A numeric format or
 * layout takes precedence over its name. FilterGraph.describe then renders the pairs as
 * "key=value:" text.
 */
package com.taobao.taopai.media.ff.filter;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

/**
 * Sample rate: optional, unspecified if zero.
 * Sample format: optional, unspecified otherwise
 * Channel layout: numeric or mnemonic
 * channel count: optional, unspecified otherwise.
 */
@JSONType(typeName = ABufferFilter.NAME)
public class ABufferFilter extends Filter2 {

    public static final String NAME = "abuffer";

    @JSONField(name = "sample_rate")
    public int sampleRate;

    // SampleFormat
    public int sampleFmt = -1;

    @JSONField(name = "sample_fmt")
    public String sampleFmtName;

    public long channelLayout;

    @JSONField(name = "channel_layout")
    public String channelLayoutName;

    @JSONField(name = "channels")
    public int channelCount;

    public ABufferFilter() {
        super(NAME);
    }

    @Override
    Object[] buildArgs() {
        // Keys and values alternate in this list, because FilterGraph.describe reads the array two
        // entries at a time.
        ArrayList<Object> args = new ArrayList<>();

        // A zero rate leaves the option out entirely.
        if (0 != sampleRate) {
            args.add("sample_rate");
            args.add(sampleRate);
        }

        // The name is used only when the numeric id is still -1, so the two are never both
        // emitted.
        if (-1 != sampleFmt) {
            args.add("sample_fmt");
            args.add(sampleFmt);
        } else if (null != sampleFmtName) {
            args.add("sample_fmt");
            args.add(sampleFmtName);
        }

        if (0 != channelCount) {
            args.add("channels");
            args.add(channelCount);
        }

        // A zero numeric layout falls back to the mnemonic name, and it is omitted when that is
        // null too.
        if (0 != channelLayout) {
            args.add("channel_layout");
            args.add(channelLayout);
        } else if (null != channelLayoutName) {
            args.add("channel_layout");
            args.add(channelLayoutName);
        }

        return args.toArray();
    }

}
