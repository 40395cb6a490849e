package com.taobao.taopai.business.image.effect.crop;

/**
 * Click tracking of the image pages: a page name, the control's name and "key=value" arguments.
 */
public interface Tracker {

    void trackClick(String page, String name, String... args);
}
