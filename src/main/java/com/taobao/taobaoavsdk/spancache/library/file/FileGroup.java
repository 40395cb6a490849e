package com.taobao.taobaoavsdk.spancache.library.file;

/**
 * One entry of the video cache as its least-recently-used list sees it: the files kept under one
 * cache key.
 */
public interface FileGroup {
}
