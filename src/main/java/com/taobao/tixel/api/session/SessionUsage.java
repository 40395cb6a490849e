package com.taobao.tixel.api.session;

/** What an editing session is used for: capturing, editing, previewing, importing or exporting images or videos. */
public enum SessionUsage {
    UNSPECIFIED,
    IMAGE_CAPTURE,
    IMAGE_EDIT,
    IMAGE_PREVIEW,
    VIDEO_IMPORT,
    VIDEO_CAPTURE,
    VIDEO_EDIT,
    VIDEO_PREVIEW,
    VIDEO_EXPORT,
}
