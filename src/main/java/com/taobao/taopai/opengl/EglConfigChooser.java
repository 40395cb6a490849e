/*
 * Chooses one EGLConfig from the display. For each config it builds a row holding one score per
 * registered rule plus the config's index, and drops the config as soon as any rule returns
 * Integer.MIN_VALUE. The surviving rows are sorted rule by rule in descending order, and the
 * config named by the first row is returned. Rules are added with the chained add* methods, and
 * their insertion order is their priority. scratchValue is reused by every EGL query, so one
 * instance should not run chooseConfig from several threads at once.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Picks an EGL config by scoring each one against an ordered list of rules; earlier rules outrank
 * later ones, and a higher score is better.
 */
public class EglConfigChooser {
    private final static String TAG = "EGLConfigChooser";

    /**
     * Returns Integer.MIN_VALUE to reject a config outright; any other value is a score where
     * higher wins.
     */
    public interface ConfigRule {
        int evaluate(EGLDisplay display, EGLConfig config);
    }

    /**
     * Paired with ATTRIBUTE_KEYS by position in logAttribs, so both arrays must keep the same
     * length and order.
     */
    private static final String[] ATTRIBUTE_NAMES = {
            "NATIVE_VISUAL_TYPE",
            "CONFIG_ID",
            "CONFIG_CAVEAT",
            "SAMPLES",
            "BUFFER_SIZE",
            "COLOR_BUFFER_TYPE",
            "RED_SIZE",
            "GREEN_SIZE",
            "BLUE_SIZE",
            "RECORDABLE_ANDROID"
    };

    private static final int[] ATTRIBUTE_KEYS = {
            EGL14.EGL_NATIVE_VISUAL_TYPE,
            EGL14.EGL_CONFIG_ID,
            EGL14.EGL_CONFIG_CAVEAT,
            EGL14.EGL_SAMPLES,
            EGL14.EGL_BUFFER_SIZE,
            EGL14.EGL_COLOR_BUFFER_TYPE,
            EGL14.EGL_RED_SIZE,
            EGL14.EGL_GREEN_SIZE,
            EGL14.EGL_BLUE_SIZE,
            EGLExt.EGL_RECORDABLE_ANDROID
    };

    /**
     * Insertion order is priority order; a rule added earlier decides before any rule added later.
     */
    private final ArrayList<ConfigRule> rules;
    /**
     * One-element out-parameter shared by eglGetConfigs, which writes the config count, and
     * queryAttrib, which writes an attribute value. It is read right after each call, before it is
     * overwritten.
     */
    private final int[] scratchValue;

    public EglConfigChooser() {
        this.rules = new ArrayList<>();
        this.scratchValue = new int[1];
    }

    public EGLConfig chooseConfig(EGLDisplay display)
            throws Exception {
        // At most 128 configs are fetched; any further configs the display has are never scored.
        EGLConfig[] configs = new EGLConfig[128];
        if (!EGL14.eglGetConfigs(display, configs, 0,
                configs.length, scratchValue, 0)) {
            throw new EGLException();
        }

        final int configCount = scratchValue[0];

        final ArrayList<int[]> matchingConfigs = new ArrayList<>();
        final int ruleCount = rules.size();
        configLoop:
        for (int i = 0; i < configCount; ++i) {
            // Row layout is one score per rule followed by the config index in the last slot, so
            // the index survives sorting. With 3 rules, a row has length 4 and scores[3] == i.
            int[] scores = new int[ruleCount + 1];
            scores[ruleCount] = i;
            for (int j = 0; j < ruleCount; ++j) {
                int score = rules.get(j)
                        .evaluate(display, configs[i]);
                // The first rejecting rule ends scoring for this config; later rules are not
                // evaluated for it.
                if (Integer.MIN_VALUE == score) {
                    TixelLog.verbose(TAG, "config " + i + " rejected because of rule " + j);
                    continue configLoop;
                }
                scores[j] = score;
            }
            matchingConfigs.add(scores);
        }

        // Reached when the display reports no configs or every config was rejected.
        if (matchingConfigs.isEmpty()) {
            throw new Exception("no matching config found");
        }

        /* sort configs */
        Collections.sort(matchingConfigs, new Comparator<int[]>() {
            @Override
            public int compare(int[] o1, int[] o2) {
                return compareValues(o1, o2);
            }

            // Compares the rows from the first rule onward, skipping the trailing index slot, so
            // the first rule that differs decides. For example, with rows {1,5,idx0} and
            // {1,7,idx1}, the result is 7-5=2, so idx1 sorts first. Equal rows return 0, and
            // Collections.sort is stable, so ties keep eglGetConfigs order.
            public int compareValues(int[] scores1, int[] scores2) {
                for (int i = 0; i < scores1.length - 1; ++i) {
                    if (scores1[i] != scores2[i]) {
                        // This sorts rows by descending score, so the higher score comes first. The
                        // subtraction can overflow for scores far apart.
                        return scores2[i] - scores1[i];
                    }
                }
                return 0;
            }
        });

        TixelLog.debug(TAG, "available config count: " + matchingConfigs.size());

        // Logs every surviving config's attributes at verbose level, which costs ten attribute
        // queries per config.
        for (int[] scores : matchingConfigs) {
            int index = scores[scores.length - 1];
            TixelLog.verbose(TAG, "config " + index);
            logAttribs(display, configs[index]);
        }

        /* use the first one */
        final int[] bestConfig = matchingConfigs.get(0);
        // After sorting, the first row is the best, and its last slot indexes into configs.
        final int index = bestConfig[bestConfig.length - 1];

        TixelLog.debug(TAG, "using config " + index);

        return configs[index];
    }

    /**
     * Rejects configs whose value is below threshold; otherwise the score is threshold - actual,
     * so an exact match scores 0 and larger values score lower. With threshold 8, actual 8 gives 0
     * and actual 10 gives -2, so 8 wins. defaultValue stands in when the attribute cannot be read.
     */
    public EglConfigChooser addAtLeast(final int attribute, final int threshold, final int defaultValue) {
        rules.add(new ConfigRule() {
            @Override
            public int evaluate(EGLDisplay display, EGLConfig config) {
                int actual = queryAttrib(display, config, attribute, defaultValue);
                if (actual < threshold) {
                    TixelLog.verboseFormat(TAG, "attr=%d threshold=%d actual=%d", attribute, threshold, actual);
                    return Integer.MIN_VALUE;
                }
                return threshold - actual;
            }
        });
        return this;
    }

    /**
     * Scores 1 when every bit of mask is set in the attribute and 0 otherwise; it never rejects.
     * With mask WINDOW|PBUFFER and actual WINDOW only, the score is 0.
     */
    public EglConfigChooser addMask(final int attribute, final int mask, final int defaultValue) {
        rules.add(new ConfigRule() {
            @Override
            public int evaluate(EGLDisplay display, EGLConfig config) {
                int actual = queryAttrib(display, config, attribute, defaultValue);
                return (actual & mask) == mask ? 1 : 0;
            }
        });
        return this;
    }

    /**
     * Scores the attribute value; an attribute that cannot be read counts as 0.
     */
    public EglConfigChooser addPreferHigher(final int attribute) {
        rules.add(new ConfigRule() {
            @Override
            public int evaluate(EGLDisplay display, EGLConfig config) {
                return queryAttrib(display, config, attribute, 0);
            }
        });
        return this;
    }

    /**
     * Scores 1 on an exact match and 0 otherwise; it never rejects.
     */
    public EglConfigChooser addExact(final int attribute, final int value, final int defaultValue) {
        rules.add(new ConfigRule() {
            @Override
            public int evaluate(EGLDisplay display, EGLConfig config) {
                int actual = queryAttrib(display, config, attribute, defaultValue);
                return actual == value ? 1 : 0;
            }
        });
        return this;
    }

    private int queryAttrib(EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        // On failure the EGL error is logged and defaultValue is returned; on success the value is
        // in scratchValue[0].
        if (!EGL14.eglGetConfigAttrib(display, config, attribute, scratchValue, 0)) {
            TixelLog.warn(TAG, "failed to get config attribute: " + config + ": error=" + EGL14.eglGetError());
            return defaultValue;
        }

        return scratchValue[0];
    }

    private void logAttribs(EGLDisplay display, EGLConfig config) {
        int attributeValue;
        for (int i = 0; i < ATTRIBUTE_KEYS.length; ++i) {
            attributeValue = queryAttrib(display, config, ATTRIBUTE_KEYS[i], 0);
            TixelLog.verbose(TAG, "config attrib " + ATTRIBUTE_NAMES[i] + "=" + attributeValue);
        }
    }
}
