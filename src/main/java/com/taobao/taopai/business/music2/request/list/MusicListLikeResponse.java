package com.taobao.taopai.business.music2.request.list;

import com.taobao.taopai.business.request.Response;

/** Response envelope of the liked-music list API. */
public class MusicListLikeResponse extends Response<MusicListLikeModel> {
}
