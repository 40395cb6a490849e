package com.alibaba.ut.abtest;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the A/B test client: set up once with a configuration, then asked which experiment
 * parameters apply to a component and module. Experiments reach the client from the experiment
 * backend; until some have arrived (none here: no backend answers), activate gives an empty set.
 */
public class UTABTest {
    private static volatile UTABConfiguration configuration;
    private static volatile Context context;
    /** Experiment parameters by "component.module", as the backend sent them. */
    private static final Map<String, Map<String, Variation>> EXPERIMENTS = new ConcurrentHashMap<>();

    public static UTABConfiguration.Builder newConfigurationBuilder() {
        return new UTABConfiguration.Builder();
    }

    public static synchronized void initialize(Context ctx, UTABConfiguration config) {
        context = ctx == null ? null : ctx.getApplicationContext();
        configuration = config;
    }

    public static boolean isInitialized() {
        return configuration != null;
    }

    public static UTABConfiguration getConfiguration() {
        return configuration;
    }

    /** The parameters of the experiment the user is in for component and module (empty when none). */
    public static VariationSet activate(String component, String module) {
        return new VariationSet(EXPERIMENTS.get(component + "." + module));
    }
}
