package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * The item video save API's answer; no caller reads its fields.
 */
public class VideoSaveResult implements Serializable {
}
