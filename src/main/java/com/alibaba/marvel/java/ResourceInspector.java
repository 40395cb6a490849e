/*
 * Callback that inspects one resource, given as a string map, and answers with a Ret whose val()
 * yields 0 for Pass, 1 for Remove or 2 for Stop.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface ResourceInspector {
    @Keep
    enum Ret {
        Pass(0),
        Remove(1),
        Stop(2);

        private Ret(int v) {
            this.value = v;
        }

        public int val() {
            return value;
        }

        private int value;
    }

    Ret onResourceInspect(Map<String, String> resource);
}
