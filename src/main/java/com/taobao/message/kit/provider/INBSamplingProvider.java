package com.taobao.message.kit.provider;

/**
 * Adapter for sampling rate
 */
public interface INBSamplingProvider {

    /**
     * whether hit sampling rate
     * @param aRule sampling rule
     * @param sampleKey sampling key
     * @param defaultValue fallback value
     * @param args sampling args from caller
     * @return hit or not
     */
    boolean hit(String aRule, String sampleKey, boolean defaultValue, String args);

    /**
     * @return hit or not
     */
    boolean hit(String sampleKey);
}
