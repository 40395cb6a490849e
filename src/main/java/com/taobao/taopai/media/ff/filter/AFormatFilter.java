/*
 * Builds arguments for the "aformat" filter, which fixes the audio sample rates, formats and
 * layouts. Unlike the buffer filters, it turns numeric formats and layouts into name strings
 * before emitting them.
 */
package com.taobao.taopai.media.ff.filter;

import com.taobao.taopai.media.ff.FormatConverter;

import java.util.ArrayList;

public class AFormatFilter extends Filter2 {

    public int[] sampleRates;

    public int[] sampleFmts;

    public String[] sampleFmtNames;

    public long[] channelLayouts;

    public String[] channelLayoutNames;

    public AFormatFilter() {
        super("aformat");
    }

    @Override
    Object[] buildArgs() {
        ArrayList<Object> args = new ArrayList<>();

        if (null != sampleRates) {
            args.add("sample_rates");
            args.add(sampleRates);
        }

        if (null != sampleFmts) {
            // FormatConverter maps integer sample formats to names, so only strings reach the
            // description text.
            final String[] names = FormatConverter.toSampleFormatNames(sampleFmts);
            args.add("sample_fmts");
            args.add(names);
        } else if (null != sampleFmtNames) {
            args.add("sample_fmts");
            args.add(sampleFmtNames);
        }

        if (null != channelLayouts) {
            // Numeric layouts take the same conversion to names, and they take precedence over
            // channelLayoutNames.
            final String[] names = FormatConverter.toChannelLayoutNames(channelLayouts);
            args.add("channel_layouts");
            args.add(names);
        } else if (null != channelLayoutNames) {
            args.add("channel_layouts");
            args.add(channelLayoutNames);
        }

        return args.toArray();
    }
}
