/*
 * Collects audio filters and their links, then serialises them into a single filtergraph
 * description string. addFilter assigns each filter its position as an index. link records the
 * connection on both ends. describe walks the filters in insertion order, writing input pads, the
 * name, optional label, arguments and output pads. The add* helpers construct the concrete filters
 * and register them.
 */
package com.taobao.taopai.media.ff.filter;

import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class FilterGraph {

    /**
     * Insertion order determines each filter's index and its place in the description.
     */
    private final ArrayList<Filter2> filters = new ArrayList<>();
    private boolean useLabels;

    public <T extends Filter2> T addFilter(T filter) {
        // The index is set before the add, so the first filter gets 0 and the second gets 1.
        filter.index = filters.size();
        filters.add(filter);

        return filter;
    }

    /**
     * Link the source filter to the sink filter.
     *
     * @param src source filter
     * @param dst sink filter
     */
    public void link(Filter2 src, Filter2 dst) {
        // Both ends are recorded so that the source's output pad and the sink's input pad print
        // the same "P<src>_<dst>" name. For example, linking 0 to 1 writes "[P0_1]" after filter 0
        // and before filter 1.
        src.addOutput(dst);
        dst.addInput(src);
    }

    public String describe() {
        StringBuilder builder = null;

        for (Filter2 filter : filters) {
            if (null == builder) {
                builder = new StringBuilder();
            } else {
                // Filters are separated by commas; the first filter creates the builder instead.
                builder.append(",");
            }

            // source pads
            for (Filter2 source : filter.inputs) {
                builder.append("[P" + source.index + "_" + filter.index + "]");
            }

            // instance name and arguments
            builder.append(filter.name);

            // When labels are on, the instance is written as "name@label", or "name@index" when no
            // label is set.
            if (useLabels) {
                builder.append("@");
                if (null != filter.label) {
                    builder.append(filter.label);
                } else {
                    builder.append(filter.index);
                }
            }

            builder.append("=");

            // The base class returns null, so a filter with no arguments is written as just
            // "name=".
            Object[] args = filter.buildArgs();
            if (null != args) {
                for (int i = 0; i < args.length; i += 2) {
                    String key = (String) args[i];
                    Object value = args[i + 1];

                    builder.append(key);
                    builder.append("=");

                    // Array values are written as their elements, each followed by a space. For
                    // example, int[]{44100, 48000} becomes "44100 48000 ". Every pair ends with
                    // ":".
                    if (value.getClass().isArray()) {
                        int length = Array.getLength(value);
                        for (int k = 0; k < length; k++) {
                            builder.append(Array.get(value, k));
                            builder.append(" ");
                        }
                    } else {
                        builder.append(value);
                    }
                    builder.append(":");
                }
            }

            // sink pads
            for (Filter2 sink : filter.outputs) {
                builder.append("[P" + filter.index + "_" + sink.index + "]");
            }
        }

        return builder.toString();
    }

    /**
     * The values are copied as given, so the sentinels 0 and -1 pass through and suppress the
     * matching options.
     */
    public ABufferFilter addABuffer(int sampleRate, int sampleFmt, long channelLayout, int channelCount) {
        ABufferFilter source = new ABufferFilter();

        source.sampleRate = sampleRate;
        source.sampleFmt = sampleFmt;
        source.channelLayout = channelLayout;
        source.channelCount = channelCount;

        return addFilter(source);
    }

    public AFormatFilter addAFormat(int sampleRate, int sampleFmt, long channelLayout) {
        AFormatFilter filter = new AFormatFilter();

        // Sentinel inputs leave the arrays null, so buildArgs omits those options.
        if (0 != sampleRate) {
            filter.sampleRates = new int[]{sampleRate};
        }

        if (-1 != sampleFmt) {
            filter.sampleFmts = new int[]{sampleFmt};
        }

        if (0 != channelLayout) {
            filter.channelLayouts = new long[]{channelLayout};
        }

        return addFilter(filter);
    }

    public ABufferSinkFilter addABufferSink() {
        ABufferSinkFilter sink = new ABufferSinkFilter();

        return addFilter(sink);
    }

    public AMixFilter addAMix(@Nullable String duration) {

        AMixFilter amix = new AMixFilter();
        // A null duration omits the option.
        amix.duration = duration;

        return addFilter(amix);
    }

    public VolumeFilter addVolume(float volume) {
        VolumeFilter vo = new VolumeFilter();
        vo.setVolume(volume);

        return addFilter(vo);
    }
}
