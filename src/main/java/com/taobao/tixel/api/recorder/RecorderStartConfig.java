package com.taobao.tixel.api.recorder;

/**
 * The settings a recording starts with, handed to PreviewSession.attachRenderer.
 */
public class RecorderStartConfig {
}
