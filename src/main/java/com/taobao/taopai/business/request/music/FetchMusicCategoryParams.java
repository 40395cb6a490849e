package com.taobao.taopai.business.request.music;

/** Request data of the music category API, which takes no parameters. */
public class FetchMusicCategoryParams {
}
