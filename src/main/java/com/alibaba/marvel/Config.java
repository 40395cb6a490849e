/*
 * An empty Config with a Builder whose build returns new instances.
 */
package com.alibaba.marvel;

import android.support.annotation.Keep;

@Keep
public class Config {

    @Keep
    public static class Builder {

        public Config build() {
            return new Config();
        }

    }

}
