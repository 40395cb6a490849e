/*
 * Builds arguments for "amix", which mixes all the inputs linked to it. Its input count and weight
 * order both come from the inputs list. Because of that, every link to this filter must be made
 * before FilterGraph.describe runs.
 */
package com.taobao.taopai.media.ff.filter;

import java.util.ArrayList;
import java.util.HashMap;

public class AMixFilter extends Filter2 {

    public static String durationLongest = "longest";

    public static String durationShortest = "shortest";

    public static String durationFirst = "first";


    public String duration;

    /**
     * Keys are upstream filters, matched by the map's key lookup against the entries of inputs.
     */
    public final HashMap<Filter2, Float> weights = new HashMap<>();

    public AMixFilter() {
        super("amix");
    }

    @Override
    Object[] buildArgs() {
        ArrayList<Object> args = new ArrayList<>();

        // The count is taken from the current links, so linking later changes it.
        args.add("inputs");
        args.add(inputs.size());

        if (null != duration) {
            args.add("duration");
            args.add(duration);
        }

        if (!weights.isEmpty()) {
            // Weights follow the order of inputs. For inputs [a, b] with weights {b: 0.5}, the
            // result renders as "0.0 0.5 ".
            float[] weightArgs = new float[inputs.size()];

            for (int i = 0; i < weightArgs.length; ++i) {
                Filter2 source = inputs.get(i);

                if (weights.containsKey(source)) {
                    weightArgs[i] = weights.get(source);
                } else {
                    weightArgs[i] = 0;
                }
            }

            args.add("weights");
            args.add(weightArgs);
        }

        return args.toArray();
    }
}
