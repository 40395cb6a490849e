package com.taobao.avplayer;

/**
 * What an instance shows: a video, or a picture in its place.
 */
public enum DWInstanceType {
    VIDEO,
    PIC
}
