/*
 * Holds three settings that are read through getters and filled only through Builder. Fields left
 * unset keep the Product environment, the Pull method and debug off.
 */
package com.alibaba.ut.abtest;

/**
 * The set-up UTABTest.initialize takes: backend environment, how data arrives, debug switch.
 * Made by UTABTest.newConfigurationBuilder().
 */
public class UTABConfiguration {
    private UTABEnvironment environment = UTABEnvironment.Product;
    private UTABMethod method = UTABMethod.Pull;
    private boolean debugEnable;

    public UTABEnvironment getEnvironment() {
        return environment;
    }

    public UTABMethod getMethod() {
        return method;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public static class Builder {
        private final UTABConfiguration configuration = new UTABConfiguration();

        /**
         * A null argument leaves the current value, so the default is never replaced by null.
         */
        public Builder setEnvironment(UTABEnvironment environment) {
            if (environment != null) {
                configuration.environment = environment;
            }
            return this;
        }

        /**
         * As with the environment, null keeps the Pull default.
         */
        public Builder setMethod(UTABMethod method) {
            if (method != null) {
                configuration.method = method;
            }
            return this;
        }

        public Builder setDebugEnable(boolean debugEnable) {
            configuration.debugEnable = debugEnable;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after create still change a
         * configuration already handed out.
         */
        public UTABConfiguration create() {
            return configuration;
        }
    }
}
