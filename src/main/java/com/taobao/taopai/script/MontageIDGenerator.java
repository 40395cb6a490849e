/*
 * Builds a string ID from any prefixes, each followed by an underscore, then the lower-cased
 * simple class name of the data and the current System.nanoTime; a null data object yields the
 * literal "null".
 */
package com.taobao.taopai.script;

public final class MontageIDGenerator {
    public static String generateID(Object data, String... prefixes) {
        String id = "null";
        if (data != null) {
            StringBuilder builder = new StringBuilder();
            if (prefixes != null && prefixes.length > 0) {
                for (String prefix : prefixes) {
                    builder.append(prefix).append("_");
                }
            }
            // Example: generateID(new Clip(), "clip") gives "clip_clip_" followed by the
            // nanosecond reading, so uniqueness rests on the clock value differing between calls.
            builder.append(data.getClass().getSimpleName().toLowerCase())
                   .append("_")
                   .append(System.nanoTime());

            id = builder.toString();
        }

        return id;
    }
}
