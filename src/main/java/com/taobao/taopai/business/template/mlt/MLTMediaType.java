package com.taobao.taopai.business.template.mlt;

/**
 * The media a basic producer holds.
 */
public enum MLTMediaType
{
    unknown,
    video,
    audio
}
