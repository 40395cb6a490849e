/*
 * Describes the audio buffer sink with list-valued options. Each non-null array is passed whole,
 * and FilterGraph.describe writes its elements separated by spaces. Numeric format and layout
 * arrays win over their name arrays. A sink with no fields set yields an empty argument array.
 */
package com.taobao.taopai.media.ff.filter;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(typeName = ABufferSinkFilter.NAME)
public class ABufferSinkFilter extends Filter2 {

    public static final String NAME = "abuffersink";

    @JSONField(name = "sample_rates")
    public int[] sampleRates;

    public int[] sampleFmtIds;

    @JSONField(name = "sample_fmts")
    public String[] sampleFmtNames;

    @JSONField(name = "channel_counts")
    public int[] channelCounts;

    public long[] channelLayouts;

    @JSONField(name = "channel_layouts")
    public String[] channelLayoutNames;

    public ABufferSinkFilter() {
        super(NAME);
    }

    @Override
    Object[] buildArgs() {
        ArrayList<Object> args = new ArrayList<>();

        // A null array omits the option. An empty but non-null array is still emitted, with a key
        // and no values.
        if (null != sampleRates) {
            args.add("sample_rates");
            args.add(sampleRates);
        }

        // When both are set, the ids are emitted and the names are ignored.
        if (null != sampleFmtIds) {
            args.add("sample_fmts");
            args.add(sampleFmtIds);
        } else if (null != sampleFmtNames) {
            args.add("sample_fmts");
            args.add(sampleFmtNames);
        }

        if (null != channelCounts) {
            args.add("channel_counts");
            args.add(channelCounts);
        }

        if (null != channelLayouts) {
            args.add("channel_layouts");
            args.add(channelLayouts);
        } else if (null != channelLayoutNames) {
            args.add("channel_layouts");
            args.add(channelLayoutNames);
        }

        return args.toArray();
    }
}
