package com.taobao.message.ui.biz.mediapick.media.query.dao;

/**
 * ClassName : MediaDAOType ALL: Images Video: types
 */
public enum MediaDAOType {

    /** all **/
    MEDIA_ALL,
    /** pictures only **/
    IMAGE,
    /** Video only **/
    VIDEO,
    /** Picture folder only **/
    IMAGEBUCKET,
    /** Video folders only **/
    VIDEOBUCKET,
    /** Media folders only **/
    ALLBUCKET;

}
