package com.taobao.message.lab.comfrm.inner2;

/** Looks up a service of the page (e.g. {@link PageService}) by its type; null when it has none. */
public interface ServiceProvider {
    <T> T service(Class<T> type);
}
