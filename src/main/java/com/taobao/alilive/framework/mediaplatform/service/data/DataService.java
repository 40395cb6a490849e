package com.taobao.alilive.framework.mediaplatform.service.data;

import com.taobao.alilive.framework.mediaplatform.service.MediaPlatformPlugin;

/**
 * The platform's "data_service": the containers listen to it for data events.
 */
public class DataService extends MediaPlatformPlugin {
}
