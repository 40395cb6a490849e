package com.taobao.taopai.business.music2.request.list;

/**
 * Request data of the liked-music list API. No caller in this code fills in a field, so it is
 * sent as an empty JSON object.
 */
public class MusicListLikeParams {
}
