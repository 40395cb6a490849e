package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;

/** Answer of the video-create API; its callers only learn that the video was created. */
public class AddVideoResultModel implements Serializable {
}
