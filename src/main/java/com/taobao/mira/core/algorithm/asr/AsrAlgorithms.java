/*
 * Holds a private lock object and AsrAlgorithm, an Algorithm implementation with no members.
 */
package com.taobao.mira.core.algorithm.asr;

import com.taobao.mira.core.algorithm.Algorithm;

public class AsrAlgorithms {
    private static final Object lock = new Object();

    public static class AsrAlgorithm implements Algorithm {

    }


}
