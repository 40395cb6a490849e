/*
 * Typed reader over a string-valued configuration source. Each getter looks up the option's key,
 * parses the text as an int, boolean or string, and falls back to the option's default when the
 * value is missing or, for ints, cannot be parsed. Flag options are comma-separated names that are
 * mapped through parallel name and bit arrays and ORed together. Errors thrown by the source or by
 * number parsing are logged and replaced by the default.
 */
package com.taobao.taopai.business.session;

import android.support.annotation.Nullable;

import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.option.BooleanOption;
import com.taobao.tixel.option.IntArrayOption;
import com.taobao.tixel.option.IntOption;
import com.taobao.tixel.option.StringOption;

import java.util.StringTokenizer;

public final class SessionConfig {

    private final ValueFunction<String, String> source;

    public SessionConfig(ValueFunction<String, String> source) {
        this.source = source;
    }

    public int getInt(IntOption key) {
        return getInt(key, key.intValue);
    }

    public int getInt(IntOption key, int defaultValue) {
        final String value = getValue(key.key);
        if (value != null) {
            try {
                // For example, "12" gives 12, while "12px" throws NumberFormatException, which is
                // logged, and the default is returned.
                return Integer.parseInt(value);
            } catch (Throwable t) {
                TixelLog.errorWithThrowable("SessionConfig", "failed to get integer configuration", t);
            }
        }
        return defaultValue;
    }

    public int getFlags(IntArrayOption option) {
        return resolveFlags(option.key, option.intValue, option.arrayValue, option.intArrayValue);
    }

    @Nullable
    public String getString(StringOption key) {
        return getString(key, key.stringValue);
    }

    @Nullable
    public String getString(StringOption key, @Nullable String defaultValue) {
        final String value = getValue(key.key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public boolean getBoolean(BooleanOption key) {
        return getBoolean(key, key.booleanValue);
    }

    public boolean getBoolean(BooleanOption key, boolean defaultValue) {
        final String value = getValue(key.key);
        if (value != null) {
            try {
                // parseBoolean maps only "true", in any case, to true; any other text, such as "1"
                // or "yes", gives false rather than the default.
                return Boolean.parseBoolean(value);
            } catch (Throwable t) {
                TixelLog.errorWithThrowable("SessionConfig", "failed to get boolean configuration", t);
            }
        }
        return defaultValue;
    }

    @Nullable
    public String getValue(String name) {
        String value = null;
        try {
            value = source.apply(name);
        } catch (Throwable t) {
            TixelLog.errorWithThrowable("SessionConfig", "failed to retrieve configuration", t);
        }
        return value;
    }

    private int resolveFlags(String key, int defaultValue, String[] opts, int[] flags) {
        final String value = getValue(key);
        // Only an absent value returns the option's default; an empty or unmatched string yields 0
        // from parseFlagList.
        if (value == null) {
            return defaultValue;
        }
        return parseFlagList(value, opts, flags);
    }

    private static int parseFlagList(String value, String[] opts, int[] flags) {
        // Example: value "a,c" with opts {"a","b","c"} and flags {1,2,4} gives 1|4 = 5. Empty
        // tokens are skipped and tokens are not trimmed, so " c" matches nothing.
        final StringTokenizer tokens = new StringTokenizer(value, ",");
        int bits = 0;
        while (tokens.hasMoreTokens()) {
            final String token = tokens.nextToken();
            for (int i = 0; i < opts.length; ++i) {
                if (opts[i].equals(token)) {
                    // The first matching name wins; flags must have at least as many entries as
                    // opts, paired by index.
                    bits |= flags[i];
                    break;
                }
            }
        }
        return bits;
    }
}
