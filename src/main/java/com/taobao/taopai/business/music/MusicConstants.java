/*
 * Names the parameter keys that a music row click puts into its tracking event map.
 */
package com.taobao.taopai.business.music;

public interface MusicConstants {
    String MUSIC_TYPE = "Music_classify";//点击音乐，记录分类
    String MUSIC_ID = "music_id";//点击音乐，音乐ID
    String MUSIC_NAME = "music_name";//点击音乐，音乐标题
    String MUSIC_STATE = "if_download";//点击音乐，将此条点击事件 置为已下载或未下载
}
