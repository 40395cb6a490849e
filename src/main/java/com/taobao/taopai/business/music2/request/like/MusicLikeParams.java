package com.taobao.taopai.business.music2.request.like;

/**
 * Request data of the music like and unlike APIs. No caller in this code fills in a field, so it
 * is sent as an empty JSON object.
 */
public class MusicLikeParams {
}
