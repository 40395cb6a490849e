package com.taobao.taopai.tracking;

/** The tracking session that an export or its progress is reported under. */
public interface TrackingSession {
}
