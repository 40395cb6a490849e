/*
 * Loads content from a url and reports it through a LoadCallback.
 */
package com.taobao.ugc.mini.loader;

public interface ContentLoader {
    void load(String url, LoadCallback callback);
}
