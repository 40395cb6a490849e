/*
 * Holds the share log tag and six request codes that tell apart the results coming back from the
 * cover, topic, local file, goods, music and location pickers. Each code is one more than the one
 * before it, which gives 1 for cover through 6 for location.
 */
package com.taobao.taopai.business.share;

/**
 * 视频分享相关的常量定义
 */
public interface ShareConstants {
    /**
     * Used as the log tag, for example when a local cover file cannot be opened.
     */
    String TAG_TAOPAI_SHARE = "taopai_share";

    /**
     * 选择封面 requestCode
     */

    int ACTION_REQUEST_CODE_SELECT_COVER = 1;

    /**
     * 选择话题 requestCode
     */
    int ACTION_REQUEST_CODE_SELECT_TAGS = ACTION_REQUEST_CODE_SELECT_COVER + 1;

    /**
     * 选择本地文件作为封面 requestCode
     */
    int ACTION_REQUEST_CODE_COVER_SELECT_LOCAL_FILE = ACTION_REQUEST_CODE_SELECT_TAGS + 1;

    /**
     * 选择商品 requestCode
     */
    int ACTION_REQUEST_CODE_LINK_GOODS = ACTION_REQUEST_CODE_COVER_SELECT_LOCAL_FILE + 1;

    /**
     * 选择音乐 requestCode
     */
    int ACTION_REQUEST_CODE_SELECT_MUSIC = ACTION_REQUEST_CODE_LINK_GOODS + 1;

    /**
     * 选择定位 requestCode
     */
    int ACTION_REQUEST_CODE_LOCATION = ACTION_REQUEST_CODE_SELECT_MUSIC + 1;

}
