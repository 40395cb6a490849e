package com.taobao.taopai.business.session;

/**
 * Makes the trackers of a session; SessionFactory is the one the pages use.
 */
public interface TrackerFactory {
}
